/*
 * Lets a libGDX AssetManager load Xfl data stored with Java serialization. load reads one object
 * from the named internal file and casts it to Xfl. getDependencies declares none, so the asset
 * loads in a single synchronous step.
 */
package com.rallario.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Logger;
import com.rallario.animation.xfl.Xfl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SerializedXflLoader extends
		SynchronousAssetLoader<Xfl, SerializedXflLoader.SerializedXflParameter> {

	/**
	 * Static, so setLoggingLevel changes logging for every loader instance. The info line in load
	 * appears only once the level is INFO or DEBUG.
	 */
	private static Logger s_logger = new Logger("SerializedXflLoader");
	public static class SerializedXflParameter extends AssetLoaderParameters<Xfl> {}
	
	/**
	 * Holds the last object this loader read; each load overwrites it.
	 */
	Xfl xfl = null;
	
	public SerializedXflLoader(FileHandleResolver resolver) {
		super(resolver);
	}
	
	public static void setLoggingLevel(int loggingLevel){
		s_logger.setLevel(loggingLevel);
	}
	
	/**
	 * Reads through Gdx.files.internal, not the resolver. On failure it logs and throws, so the
	 * AssetManager reports the error.
	 */
	@Override
	public Xfl load(AssetManager assetManager, String fileName, FileHandle file,
			SerializedXflParameter parameter) {
		s_logger.info("loading file "+fileName);
		// try-with-resources closes both streams on success and on failure. A file whose object is
		// not an Xfl raises ClassCastException, which neither catch handles.
		try (InputStream inputStream = Gdx.files.internal(fileName).read();
				ObjectInputStream oin = new ObjectInputStream(inputStream)) {
			xfl = (Xfl) oin.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			s_logger.error("error loading file "+fileName+" "+e.getMessage());
			throw new GdxRuntimeException("error loading file "+fileName, e);
		} catch (IOException e) {
			e.printStackTrace();
			s_logger.error("error loading file "+fileName+" "+e.getMessage());
			throw new GdxRuntimeException("error loading file "+fileName, e);
		}
		return xfl;
	}
	
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
			SerializedXflParameter parameter) {
		return null;
	}
}
