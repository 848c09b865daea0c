package com.allalin.pageslibrary.layoutManager;

import android.view.View;

/**
 * Item rectangle in unscaled px relative to the current scroll position. Scrolling moves it, while
 * the orig fields keep the values from construction.
 */
@SuppressWarnings("unused") public class TWXLayoutData {
	private boolean keepOnScreen;
	private double top;
	private double bottom;
	private double left;
	private double right;
	private double origTop;
	private double origBottom;
	private double origLeft;
	private double origRight;
	private boolean visible = false;
	private double dx = 0;
	private double dy = 0;
	public View v;
	private String id;

	/**
	 * This class defines the position of a view which can be rendered once reguarded by the limits of the view
	 * @param top the top position the view should have
	 * @param bottom the bottom position the view should have
	 * @param left the left position the view should have
	 * @param right the right position the view should have
	 * @param keepOnScreen the view will keep rendered until it gets removed from the list
	 */
	public TWXLayoutData(String id, double top, double bottom, double left, double right, boolean keepOnScreen) {
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
		this.origTop = top;
		this.origBottom = bottom;
		this.origLeft = left;
		this.origRight = right;
		this.id = id;
		this.keepOnScreen = keepOnScreen;
	}

	public boolean isKeepOnScreen() {
		return keepOnScreen;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public double getTop() {
		return this.top;
	}

	public double getBottom() {
		return this.bottom;
	}
	
	public double getLeft() {
		return this.left;
	}
	
	public double getRight() {
		return this.right;
	}

	public double getWidth() {
		return this.right - this.left;
	}

	public double getHeight() { return this.bottom - this.top; }

	/**
	 * Built from rounded edges, so it can be up to 2 px larger than getHeight() * scale.
	 */
	public int getHeight(double scale) { return this.getBottom(scale) - this.getTop(scale); }

	public int getWidth(double scale) { return this.getRight(scale) - this.getLeft(scale); }

	/**
	 * Scaled edges round outward, with floor for top and left and ceil for bottom and right, so
	 * the rect never shrinks. Example: top 10.4 and bottom 20.2 at scale 1 give 10 and 21.
	 */
	public int getTop(double scale) {
		return (int) Math.floor(this.top * scale);
	}

	public int getBottom(double scale) {
		return (int) Math.ceil(this.bottom * scale);
	}
	
	public int getLeft(double scale) {
		return (int) Math.floor(this.left * scale);
	}
	
	public int getRight(double scale) {
		return (int) Math.ceil(this.right * scale);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getDx() {
		return dx;
	}

	public double getDy() {
		return dy;
	}

	/**
	 * Accumulates. dx and dy hold the total movement since construction or since the last
	 * updateDataFromOrig.
	 */
	public void updateData(double dx, double dy) {
		this.dx += dx;
		this.dy += dy;
		this.bottom += dy;
		this.top += dy;
		this.left += dx;
		this.right += dx;
	}

	/**
	 * Positions absolutely from the original rect and drops the accumulated movement.
	 */
	public void updateDataFromOrig(double dx, double dy) {
		this.dx = dx;
		this.dy = dy;
		this.bottom = this.origBottom + dy;
		this.top = this.origTop + dy;
		this.left = this.origLeft + dx;
		this.right = this.origRight + dx;
	}

	/**
	 * Swaps the axes of the current rect only; the orig fields and dx/dy stay unchanged.
	 */
	public void reverse() {
		double left = this.left;
		double right = this.right;
		this.left = this.top;
		this.right = this.bottom;
		this.top = left;
		this.bottom = right;
	}
}
