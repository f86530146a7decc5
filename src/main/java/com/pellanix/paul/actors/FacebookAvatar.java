/*
 * Loads an image file into a 64x64 RGB565 texture. The image is drawn at the top-left of a blank
 * 64x64 pixmap, so a larger image is cropped and a smaller one leaves the rest of the square
 * unfilled. Both pixmaps are disposed once the texture has been created from them.
 */
package com.pellanix.paul.actors;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * fb头像
 */
public class FacebookAvatar {
    private Texture avatar;

    public FacebookAvatar(FileHandle file){
        Pixmap pixes = new Pixmap(64,64, Pixmap.Format.RGB565);
        Pixmap facebook = new Pixmap(file);
        System.out.println("Avatar  width "+facebook.getWidth()+" "+facebook.getHeight());
        pixes.drawPixmap(facebook, 0, 0);
        setAvatar(new Texture(pixes));
        facebook.dispose();
        pixes.dispose();
    }

    public Texture getAvatar() {
        return avatar;
    }

    public void setAvatar(Texture avatar) {
        this.avatar = avatar;
    }
}
