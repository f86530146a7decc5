/*
 * Game-side record of one Facebook user: a Profile plus score, picture file path and id. The saved
 * flag starts false and is reset by every setter of profile, score or picture and by resetScore,
 * so callers can tell the record changed since setSaved(true); setId leaves it alone.
 */
package com.lanbetor.libfacebook;

import com.sromku.simple.fb.entities.Profile;

public class FacebookUser {
	
	private Profile profile;
	private int score = 0;
	private String pictureFile;
	private String id;
	private boolean saved;

	public FacebookUser(Profile profile)
	{
		this.profile = profile;
		saved = false;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality compares profile ids only; obj must be a FacebookUser, or the cast throws, and
		// both profiles must be non-null.
		return profile.getId().equals(((FacebookUser)obj).getProfile().getId());
	}

	public boolean isSaved()
	{
		return saved;
	}

	public void setSaved(boolean saved)
	{
		this.saved = saved;
	}

	public Profile getProfile()
	{
		return profile;
	}
	
	public void setProfile(Profile profile)
	{
		this.profile = profile;
		saved = false;
	}
	
	public int getScore()
	{
		return score;
	}
	
	public void setScore(int score)
	{
		this.score = score;
		saved = false;
	}

	public void resetScore()
	{
		this.score = 0;
		saved = false;
	}
	
	public String getPictureFile()
	{
		return pictureFile;
	}
	
	public void setPictureFile(String pictureFile)
	{
		this.pictureFile = pictureFile;
		saved = false;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

}
