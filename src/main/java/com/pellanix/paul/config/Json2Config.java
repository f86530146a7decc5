/*
 * Loads and saves the level, collection and achievement configs as JSON with libGDX Json. While
 * forTest is set, reads come from files under filePath through FileInputStream; otherwise they
 * come from internal assets under json/. Each getter prints the parsed config pretty-printed when
 * write is true. writeJsonFromConfig serialises a config of one of the three classes into
 * filePath.
 */
package com.pellanix.paul.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Json2Config {
	/**
	 * Static switch checked on every read, so changing it at runtime changes where later reads
	 * come from.
	 */
	public static boolean forTest = true;
	public static String filePath = "Z:/Dweep/Bin/levels/";
	public static String levelConfigFileName = "levelConfig.json";
	public static String collectConfigFileName = "collectConfig.json";
	public static String acvConfigFileName = "acvConfig.json";

	public static LevelConfig getLevelConfigFromJson(boolean write) {
		LevelConfig lcg = null;

		if (forTest) {
			File file = new File(filePath + levelConfigFileName);
			FileInputStream is;
			// On a missing file the stack trace is printed and lcg stays null, so null is
			// returned; the message below prints either way.
			try {
				is = new FileInputStream(file);
				lcg = new Json().fromJson(LevelConfig.class, is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			System.out.println("read Level config from Z ");
		} else {
			FileHandle fh = Gdx.files.internal("json/levelConfig.json");
			lcg = new Json().fromJson(LevelConfig.class, fh);
		}
		if (write)
			System.out.println(new Json().prettyPrint(lcg));

		return lcg;
	}

	public static CollectConfig getCollectConfigFromJson(boolean write) {

		CollectConfig ccg = null;
		if (forTest) {
			File file = new File(filePath + collectConfigFileName);
			FileInputStream is;
			try {
				is = new FileInputStream(file);
				ccg = new Json().fromJson(CollectConfig.class, is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			System.out.println("read Collect config from Z ");
		} else {
			FileHandle fh = Gdx.files.internal("json/collectConfig.json");
			ccg = new Json().fromJson(CollectConfig.class, fh);
		}
		if (write)
			System.out.println(new Json().prettyPrint(ccg));

		return ccg;
	}

	/**
	 * levels/目录下
	 */
	public static void writeJsonFromConfig(Class<?> clazz, Object config, String fileName, boolean write) {

		Json json = new Json();
		String content = null;
		// Dispatch on the class token; config must be an instance of that class or the cast
		// throws, and any other class returns without writing.
		if (clazz == LevelConfig.class) {

			LevelConfig lcg = (LevelConfig) config;

			// For levels only, write also saves the pretty text to a separate file whose name has
			// a Pretty prefix, before the compact copy below.
			if (write) {
				String pretty = json.prettyPrint(lcg);
				System.out.println(json.prettyPrint(lcg));
				File file = new File(filePath + "Pretty" + fileName);
				try {
					if (!file.exists())
						file.createNewFile();

					// Opened with append false, so existing content is replaced.
					FileOutputStream out = new FileOutputStream(file, false);
					out.write(pretty.getBytes("UTF-8"));
					out.close();
					System.out.println("write to Z pretty ");
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			content = json.toJson(lcg);
		} else if (clazz == CollectConfig.class) {
			CollectConfig ccg = (CollectConfig) config;

			if (write)
				System.out.println(json.prettyPrint(ccg));

			content = json.toJson(ccg);

		} else if (clazz == AcvConfig.class) {
			AcvConfig acv = (AcvConfig) config;
			if (write)
				System.out.println(json.prettyPrint(acv));
			content = json.toJson(acv);
		} else {
			return;
		}

		// The compact JSON goes to filePath plus fileName for all three classes; IO failures are
		// only printed.
		File file = new File(filePath + fileName);
		try {
			if (!file.exists())
				file.createNewFile();

			FileOutputStream out = new FileOutputStream(file, false);
			out.write(content.getBytes("UTF-8"));
			out.close();
			System.out.println("write to Z ");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static AcvConfig getAcvConfig(boolean write) {
		AcvConfig acv = null;
		if (forTest) {
			File file = new File(filePath + acvConfigFileName);
			FileInputStream is;
			try {
				is = new FileInputStream(file);
				acv = new Json().fromJson(AcvConfig.class, is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			System.out.println("read acv config from Z ");
		} else {
			FileHandle fh = Gdx.files.internal("json/" + acvConfigFileName);
			acv = new Json().fromJson(AcvConfig.class, fh);
		}

		if (write)
			System.out.println(new Json().prettyPrint(acv));
		return acv;

	}
}
