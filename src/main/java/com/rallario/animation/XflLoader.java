/*
 * libGDX AssetManager loader that parses an Xfl animation document synchronously with Parser. load
 * ignores the file handle it is given and opens fileName as an internal file. It wraps any
 * IOException in a GdxRuntimeException and keeps the parsed result in the xfl field before
 * returning it. main runs one load of DOMDocument without an AssetManager.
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

public class XflLoader extends SynchronousAssetLoader<Xfl,XflLoader.XflParameter> {

	private static Logger logger = new Logger("XflLoader");
	/**
	 * Keeps the last parsed result; a failed load throws instead of returning it.
	 */
	Xfl xfl = null;
	/**
	 * A Logger built from a tag alone starts at Logger.ERROR, so the info line in load prints only
	 * once this raises the level to Logger.INFO or higher.
	 */
	public static void setLoggingLevel (int loggingLevel) {
		logger.setLevel(loggingLevel);
	   }
	public XflLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Xfl load (AssetManager assetManager, String fileName, FileHandle file, XflParameter parameter) {
		logger.info("loading file " + fileName);
		Parser xflParser = new Parser();
		try {
			// Opening the file by name through Gdx.files.internal means that neither the resolver
			// nor the handle passed to load is used.
			xfl = xflParser.parse(Gdx.files.internal(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("error loading file " + fileName + " " + e.getMessage());
			throw new GdxRuntimeException("error loading file " + fileName, e);
		}
		return xfl;
	}
	
	public static void main(String[] args) {
		new XflLoader(new FileHandleResolver() {
			
			@Override
			public FileHandle resolve(String fileName) {
				return null;
			}

		}).load(null, "DOMDocument", null, null);
	}
	
	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, XflParameter parameter) {
		// A null result tells the AssetManager that the asset has no dependencies to load first.
		return null;
	}

	/**
	 * Declares no options of its own, so a null parameter or an empty one behaves the same in
	 * load.
	 */
	public static class XflParameter extends AssetLoaderParameters<Xfl> {
	}


}
