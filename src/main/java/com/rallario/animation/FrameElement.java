/*
 * Turns one Flash symbol instance, a blend of two instances, or an Extra attached to another
 * element into a drawable quad. The quad is a texture region looked up by library item name, a 2D
 * affine matrix and a packed vertex colour. The constructors only compute this state. draw maps
 * the region's four corners through the matrix, shifts them by the owning FAnimation's X and Y,
 * flips y and centres them in a w by h box before passing twenty floats to the batch. A missing
 * region is only logged.
 */
package com.rallario.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.rallario.animation.xfl.DOMSymbolInstance;
import com.rallario.animation.xfl.Matrix;

import java.util.Map;

public class FrameElement {
	private TextureRegion texture;
	public Matrix matrix;
	public String name;
	private float color = Color.WHITE.toFloatBits();
	
	public DOMSymbolInstance inst;

	/**
	 * Shared by every instance and fully rewritten on each draw call, with five floats per corner
	 * in the order x, y, colour, u, v.
	 */
	private static final float[] vertices = new float[20];
	private FAnimation animation;
	
	public FrameElement(DOMSymbolInstance inst1, DOMSymbolInstance inst2,
			float precent, float precent_after_interpolation,
			Map<String, TextureRegion> map, FAnimation animation) {

		this.animation = animation;

		name = inst1.libraryItemName;
		texture = map.get(inst1.libraryItemName);
		
		if (texture == null) {
			System.out.println("cant find region : " + inst1.libraryItemName
					+ " in flash frameelement bujian");
		}

		Matrix matrix = new Matrix();
		// Each matrix field is a linear blend: tx 10 in inst1 and 30 in inst2 at 0.25 gives 15.
		// Alpha below uses the raw precent instead, and a null colour counts as alpha 1.
		matrix.a = inst1.matrix.a
				+ (inst2.matrix.a - inst1.matrix.a)
				* precent_after_interpolation;

		matrix.b = inst1.matrix.b
				+ (inst2.matrix.b - inst1.matrix.b)
				* precent_after_interpolation;

		matrix.c = inst1.matrix.c
				+ (inst2.matrix.c - inst1.matrix.c)
				* precent_after_interpolation;

		matrix.d = inst1.matrix.d
				+ (inst2.matrix.d - inst1.matrix.d)
				* precent_after_interpolation;

		matrix.tx = inst1.matrix.tx
				+ (inst2.matrix.tx - inst1.matrix.tx)
				* precent_after_interpolation;

		matrix.ty = inst1.matrix.ty
				+ (inst2.matrix.ty - inst1.matrix.ty)
				* precent_after_interpolation;

		this.matrix = matrix;

		double c1 = 1;
		double c2 = 1;
		if (inst1.color != null)
			c1 = inst1.color.alphaMultiplier;

		if (inst2.color != null)
			c2 = inst2.color.alphaMultiplier;

		color = new Color(1, 1, 1, (float) (c1 + (c2 - c1) * precent))
				.toFloatBits();
	}

	public FrameElement(DOMSymbolInstance inst, Map<String, TextureRegion> map, FAnimation animation) {
		
		this.animation = animation;
		this.inst = inst;
		this.texture = map.get(inst.libraryItemName);
		// The element shares the instance's Matrix object rather than a copy, and only this
		// constructor sets inst.
		this.matrix = inst.matrix;
		
		if (this.matrix == null)
			this.matrix = new Matrix();

		if (this.texture == null)
			System.out.println("cant find region : " + inst.libraryItemName
					+ " in flash frameelement");
			
		color = new Color(1, 1, 1,
				(float) (inst.color == null ? 1 : inst.color.alphaMultiplier))
				.toFloatBits();

		name = inst.libraryItemName;
	}

	public FrameElement(FrameElement frameElement, Extra extra, FAnimation animation){

		this.animation = animation;
		this.texture = extra.getRegion();
		Matrix matrix = new Matrix();
		
		// A stable axis pins the extra at its own tx or ty. Otherwise it follows the element's
		// translation minus its offset: element tx 100 and offsetX 12 give 88. Only a and d take
		// the extra's scale, and the colour keeps the white default.
		if(extra.isXStable){
			matrix.tx = extra.tx;
		}else{
			matrix.tx = frameElement.matrix.tx - extra.getOffsetX();
		}
		
		if(extra.isYStable){
			matrix.ty = extra.ty;
		}else{
			matrix.ty = frameElement.matrix.ty - extra.getOffsetY();
		}
		
		matrix.a = extra.xScale;
		matrix.d = extra.yScale;

		this.matrix = matrix;
		this.name = extra.name;
		
		if (this.texture == null)
			System.out.println("cant find region : " + this.name
					+ " in flash frameelement Extra");
	}

	public void draw(Batch batch, float x, float y, float w, float h) {

		// Corners in region pixels are (0,0), (0,height), (width,height) and (width,0); texture
		// must be non-null here.
		float x1 = 0;
		float y1 = 0;

		float x2 = 0;
		float y2 = texture.getRegionHeight();

		float x3 = texture.getRegionWidth();
		float y3 = texture.getRegionHeight();

		float x4 = texture.getRegionWidth();
		float y4 = 0;

		float a = (float) matrix.a;
		float b = (float) matrix.b;
		float c = (float) matrix.c;
		float d = (float) matrix.d;
		float tx = (float) matrix.tx;
		float ty = (float) matrix.ty;

		// Affine map: x' = a*x + c*y + tx and y' = b*x + d*y + ty.
		float fx1 = x1 * a + y1 * c + tx;
		float fy1 = x1 * b + y1 * d + ty;
		float fx2 = x2 * a + y2 * c + tx;
		float fy2 = x2 * b + y2 * d + ty;
		float fx3 = x3 * a + y3 * c + tx;
		float fy3 = x3 * b + y3 * d + ty;
		float fx4 = x4 * a + y4 * c + tx;
		float fy4 = x4 * b + y4 * d + ty;

		fx1 -= animation.X;
		fy1 -= animation.Y;
		fx2 -= animation.X;
		fy2 -= animation.Y;
		fx3 -= animation.X;
		fy3 -= animation.Y;
		fx4 -= animation.X;
		fy4 -= animation.Y;

		vertices[0] = fx1;
		// Y is negated to turn y-down coordinates into y-up. The corner that had y=0 gets V and
		// the corner that had y=height gets V2.
		vertices[1] = -fy1;
		vertices[3] = texture.getU();
		vertices[4] = texture.getV();

		vertices[5] = fx2;
		vertices[6] = -fy2;
		vertices[8] = texture.getU();
		vertices[9] = texture.getV2();

		vertices[10] = fx3;
		vertices[11] = -fy3;
		vertices[13] = texture.getU2();
		vertices[14] = texture.getV2();

		vertices[15] = fx4;
		vertices[16] = -fy4;
		vertices[18] = texture.getU2();
		vertices[19] = texture.getV();

		// Centres on the box. With a=d=1, b=c=0, tx 10, ty 20, no animation shift, w 100, h 50 and
		// x, y of 0, the first corner lands at (60, 5).
		vertices[0] += w / 2 + x;
		vertices[1] += h / 2 + y;
		vertices[5] += w / 2 + x;
		vertices[6] += h / 2 + y;
		vertices[10] += w / 2 + x;
		vertices[11] += h / 2 + y;
		vertices[15] += w / 2 + x;
		vertices[16] += h / 2 + y;
		vertices[2] = vertices[7] = vertices[12] = vertices[17] = color;

		batch.draw(texture.getTexture(), vertices, 0, 20);

	}

	public void Debug() {
		System.out
				.println("matrix: " + matrix.a + " " + matrix.b + " " + matrix.c
						+ " " + matrix.d + " " + matrix.tx + " " + matrix.ty);
		System.out.println();
	}

}
