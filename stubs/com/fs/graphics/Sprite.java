// Stand-in for the engine library's sprite (com.fs.graphics), which no registry serves.
package com.fs.graphics;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;

/**
 * A texture drawn as a quad: a size, a colour and alpha multiplier, an angle about its centre
 * point and a blend function. The centre point is measured from the quad's lower-left corner and
 * is the middle of the quad unless it is set. The texture region (texX, texY, texWidth,
 * texHeight) is in texture coordinates, 0..1 for the whole image. Only the render methods touch
 * GL.
 */
public class Sprite implements Cloneable {
	private GlTexture texture;
	private float width, height;
	private float angle;
	private Color color = Color.white;
	private float alphaMult = 1f;
	private int blendSrc = GL11.GL_SRC_ALPHA;
	private int blendDst = GL11.GL_ONE_MINUS_SRC_ALPHA;
	/** The centre point; NaN while it follows the middle of the quad. */
	private float centerX = Float.NaN, centerY = Float.NaN;
	private float texX = 0f, texY = 0f, texWidth = 1f, texHeight = 1f;

	/** An empty sprite: no texture, size 0; it draws nothing. */
	public Sprite() {
	}

	/** The image at path, through TextureLoader, at its pixel size. */
	public Sprite(String path) {
		this(TextureLoader.getTexture(path));
	}

	/** The texture at its pixel size. */
	public Sprite(GlTexture texture) {
		this.texture = texture;
		if (texture != null) {
			width = texture.getWidth();
			height = texture.getHeight();
		}
	}

	public GlTexture getTexture() {
		return texture;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** The drawing offset of the quad, in pixels; the stand-in has none, so 0. */
	public float getOffsetX() {
		return 0f;
	}

	public float getOffsetY() {
		return 0f;
	}

	/** The point the sprite turns about and that renderAtCenter places, from the lower-left corner. */
	public float getCenterX() {
		return Float.isNaN(centerX) ? width / 2f : centerX;
	}

	public float getCenterY() {
		return Float.isNaN(centerY) ? height / 2f : centerY;
	}

	public void setCenter(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	/** Degrees, counter-clockwise. */
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getAlphaMult() {
		return alphaMult;
	}

	public void setAlphaMult(float alphaMult) {
		this.alphaMult = alphaMult;
	}

	public void setBlendFunc(int src, int dst) {
		blendSrc = src;
		blendDst = dst;
	}

	/** Alpha blending: (SRC_ALPHA, ONE_MINUS_SRC_ALPHA). */
	public void setNormalBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Additive blending: (SRC_ALPHA, ONE). */
	public void setAdditiveBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	public void setTexX(float texX) {
		this.texX = texX;
	}

	public void setTexY(float texY) {
		this.texY = texY;
	}

	public void setTexWidth(float texWidth) {
		this.texWidth = texWidth;
	}

	public void setTexHeight(float texHeight) {
		this.texHeight = texHeight;
	}

	/** The mean colour of the image's pixels (alpha included); white without a texture. */
	public Color getAverageColor() {
		if (texture == null) return Color.white;
		BufferedImage image = texture.getImage();
		int w = image.getWidth(), h = image.getHeight();
		long r = 0, g = 0, b = 0, a = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int argb = image.getRGB(x, y);
				a += argb >>> 24;
				r += (argb >> 16) & 0xff;
				g += (argb >> 8) & 0xff;
				b += argb & 0xff;
			}
		}
		long n = Math.max(1, (long) w * h);
		return new Color((int) (r / n), (int) (g / n), (int) (b / n), (int) (a / n));
	}

	/** A copy with the same settings, sharing the texture. */
	@Override
	public Sprite clone() {
		try {
			return (Sprite) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Draws with the lower-left corner at x, y. */
	public void render(float x, float y) {
		renderAtCenter(x + getCenterX(), y + getCenterY());
	}

	/** Draws with the centre point at x, y. */
	public void renderAtCenter(float x, float y) {
		float u0 = texX * tu(), v0 = texY * tv();
		draw(x, y, -getCenterX(), -getCenterY(), width, height, u0, v0, u0 + texWidth * tu(), v0 + texHeight * tv());
	}

	/**
	 * Draws part of the image with the lower-left corner at x, y. tx, ty, tw and th are in
	 * texture coordinates (1 is the whole image); the quad is tw by th times the sprite's size, so
	 * values above 1 repeat the image.
	 */
	public void renderRegion(float x, float y, float tx, float ty, float tw, float th) {
		draw(x, y, 0, 0, tw * width, th * height, tx * tu(), ty * tv(), (tx + tw) * tu(), (ty + th) * tv());
	}

	/** As renderRegion, with the middle of the drawn quad at x, y. */
	public void renderRegionAtCenter(float x, float y, float tx, float ty, float tw, float th) {
		float w = tw * width, h = th * height;
		draw(x, y, -w / 2f, -h / 2f, w, h, tx * tu(), ty * tv(), (tx + tw) * tu(), (ty + th) * tv());
	}

	/**
	 * Draws the sprite's texture region stretched over four corners, given around the quad:
	 * lower-left, upper-left, upper-right, lower-right. The angle is not applied.
	 */
	public void renderWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		if (texture == null) return;
		float u0 = texX * tu(), v0 = texY * tv();
		float u1 = u0 + texWidth * tu(), v1 = v0 + texHeight * tv();
		begin();
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(u0, v0);
		GL11.glVertex2f(x1, y1);
		GL11.glTexCoord2f(u0, v1);
		GL11.glVertex2f(x2, y2);
		GL11.glTexCoord2f(u1, v1);
		GL11.glVertex2f(x3, y3);
		GL11.glTexCoord2f(u1, v0);
		GL11.glVertex2f(x4, y4);
		GL11.glEnd();
	}

	private float tu() {
		return texture == null ? 1f : texture.getTextureWidth();
	}

	private float tv() {
		return texture == null ? 1f : texture.getTextureHeight();
	}

	/** Binds the texture and sets the blend function and colour. */
	private void begin() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(blendSrc, blendDst);
		float a = color.getAlpha() * alphaMult;
		a = Math.max(0f, Math.min(255f, a));
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (int) a);
	}

	/** The quad from (qx, qy) to (qx + w, qy + h) around the pivot at x, y, turned by the angle. */
	private void draw(float x, float y, float qx, float qy, float w, float h, float u0, float v0, float u1, float v1) {
		if (texture == null) return;
		begin();
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0f);
		if (angle != 0f) GL11.glRotatef(angle, 0f, 0f, 1f);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(u0, v0);
		GL11.glVertex2f(qx, qy);
		GL11.glTexCoord2f(u0, v1);
		GL11.glVertex2f(qx, qy + h);
		GL11.glTexCoord2f(u1, v1);
		GL11.glVertex2f(qx + w, qy + h);
		GL11.glTexCoord2f(u1, v0);
		GL11.glVertex2f(qx + w, qy);
		GL11.glEnd();
		GL11.glPopMatrix();
	}
}
