/*
 * Pools LaserGroup objects by their isUsing flag: findFreeLaser hands out the first free one or
 * creates and keeps a new one, returnLaser and refreshAll free them, and clearAll removes each one
 * and empties the pool.
 */
package com.pellanix.paul.tools;

import com.badlogic.gdx.math.Vector2;
import com.pellanix.paul.stages.LaserGroup;

import java.util.ArrayList;

public class LaserPool {
  private int minNum=5;
  private ArrayList<LaserGroup> pool = new ArrayList<LaserGroup>();
  
 public LaserGroup findFreeLaser(){
	  for(int i=0;i<pool.size();i++ ){
		  if(!pool.get(i).isUsing){
			  LaserGroup lg=pool.get(i);
			  lg.isUsing=true;
			  return lg;
		  }
			  
	  }
	  LaserGroup lg=new LaserGroup(new Vector2(), 0, false);
	  lg.isUsing=true;
	  this.pool.add(lg);
	  return lg;
  }
  public void returnLaser(LaserGroup lg){
	  lg.isUsing=false;
  }
  public void clearAll()
  {
	  for(LaserGroup lg : this.pool)
		  lg.remove();
	  this.pool.clear();
	  System.out.println("clear all laser");
  }
  public void refreshAll(){
	  for(LaserGroup lg : this.pool){
		  lg.isUsing = false;
	  }
			  
  }
  
}
