/*
 * Converts between Xfl data and Java-serialized .dat files offline. main parses each named .xml
 * through Parser and collects the results, and exportXfl writes each one with ObjectOutputStream.
 * loadSerXfl reads one back from internal files. Errors are printed and not rethrown.
 */
package com.rallario.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.rallario.animation.xfl.Xfl;
import com.pellanix.paul.assets.Assets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class XflIO {

	private static String filePath = "D:/Dweep/dweep/dweep/Dweep-android/assets/xfl/";
	public static Xfl loadSerXfl(String fileName) {
		Xfl xfl = null;
		// Same read as SerializedXflLoader.load, but a failure returns null instead of throwing,
		// so callers must check the result.
		try (InputStream inputStream = Gdx.files.internal(fileName).read();
				ObjectInputStream oin = new ObjectInputStream(inputStream)) {
			xfl = (Xfl) oin.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.out.println("error loading file "+fileName+" "+e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("error loading file "+fileName+" "+e.getMessage());
		}
		return xfl;
	}

	public static void exportXfl(HashMap<String, Xfl> hm) {

		// A failure on one entry is printed and the loop goes on, so the other entries are still
		// written.
		for (Map.Entry<String, Xfl> e : hm.entrySet()) {
			exportXfl(e.getValue(), e.getKey());
		}
	}
	
	public static void exportXfl(Xfl xfl, String name) {

		// Written beside the source .xml files under filePath; an existing .dat with the same name
		// is truncated and replaced.
		File file = new File(filePath + name + ".dat");
		try (FileOutputStream fileOut = new FileOutputStream(file);
				ObjectOutputStream oout = new ObjectOutputStream(fileOut)) {
			oout.writeObject(xfl);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("error export file "+name+" "+e.getMessage());
		}
	}


	/**
	 * Parses every Assets.flashFile entry from its .xml. A failed parse stores nothing, so the
	 * name's existing .dat is kept.
	 */
	public static void main(String args[]){

		// HashMap order, so files are exported in no fixed order relative to Assets.flashFile.
		HashMap<String, Xfl> xfls = new HashMap<String, Xfl>();

		for( String name : Assets.flashFile){
			Xfl xfl = null;
			try {
				xfl = new Parser().parse(new FileHandle(new File(filePath + name + ".xml")));
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("no xfl file :"+name);
				continue;
			}
			xfls.put(name, xfl);
		}

		System.out.println("parser ok");

		exportXfl(xfls);

		System.out.println("export ok");

	}


}
