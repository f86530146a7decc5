/*
 * Sends level data to a server as form-style POST bodies through libGDX Net, tagging every request
 * with the package name as rangekey. Each public method only fires a request. Replies arrive
 * asynchronously in one shared listener that prints them and hands nothing back to callers.
 */
package com.pellanix.paul.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;

public class FaceBookLevel {
	private String strPackageName;
	/**
	 * @param strPackageName 包名，rangekey
	 */
	public FaceBookLevel(String strPackageName) {
		this.strPackageName = strPackageName;
	}
	public void setAllLevel(String facebookid, String allLevel){
		sendToServer(getContent("setlevel", facebookid, allLevel));
	}
	public void getAllLevel(String facebookid){
		sendToServer(getContent("getlevel", facebookid));
	}
	/**
	 * The level string goes out as the hashkey.
	 */
	public void setLevelPass(String level){
		sendToServer(getContent("setpass", level));
	}
	public void getLevelPass(String level){
		sendToServer(getContent("getpass", level));
	}
	public void setLevelFail(String level){
		sendToServer(getContent("setfail", level));
	}
	public void getLevelFail(String level){
		sendToServer(getContent("getfail", level));
	}
	private String getContent(String method, String hashkey){
		// With package p, getContent("getpass", "5") gives method=getpass&hashkey=5&rangekey=p;
		// the three-argument form appends &value= and the value.
		return "method=" + method + "&hashkey=" + hashkey + "&rangekey=" + strPackageName;
	}
	private String getContent(String method, String hashkey, String value){
		return getContent(method, hashkey) + "&value=" + value;
	}
	private void sendToServer(String strContent){
		System.out.println(strContent);
	    Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST); 
	    httpRequest.setUrl("http://levels.example:8080/"); 
	    httpRequest.setContent(strContent);
	    Gdx.net.sendHttpRequest(httpRequest, httpresponselistener); 
	}	
	Net.HttpResponseListener httpresponselistener = new Net.HttpResponseListener() { 
	    @Override 
	    public void handleHttpResponse(Net.HttpResponse httpResponse) { 
	        try { 
	            // Reads the whole body and decodes it as UTF-8 for printing; a null stream is
	            // logged as an error, and any exception is printed and never rethrown.
	            InputStream resultStream = httpResponse.getResultAsStream(); 
	            if(resultStream != null) { 
	                byte[] temp = StreamUtils.copyStreamToByteArray(resultStream); 
	                //Or you can use reader. 
	                String sutf = new String(temp,"UTF-8"); 
	                System.out.println(sutf);
	            } 
	            else 
	                Gdx.app.error("resultStream is null ", "aws"); 
	        } catch (Exception e) { 
	            e.printStackTrace(); 
	        } 
	    } 

	    @Override 
	    public void failed(Throwable t) { 
	        t.printStackTrace(); 
	    } 

	    @Override 
	    public void cancelled() { 
	    } 
	};
}
