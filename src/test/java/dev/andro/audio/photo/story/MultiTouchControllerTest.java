/*
 * Places one 400x400 red picture through the editor's image button, then sends hand-made
 * MotionEvents to the editor's view. The expected numbers follow the controller's arithmetic: the
 * centre moves by the finger (or midpoint) shift, the scale is multiplied by the ratio of finger
 * distances, and the angle grows by the change in finger angle, all measured from the last anchor.
 */
package dev.andro.audio.photo.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touches on the editor's frame, with pictures placed as the editor places them. */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchControllerTest {
	PhotoSortrView view;
	PhotoSortrView.Img img;

	@Before
	public void placePicture() throws Exception {
		Books.setUp();
		SetPhotoActivity a = Books.openEditor("Holiday");
		Books.pick(a, R.id.btnChooseImage, Books.picture(400, 400, Color.RED));
		// The editor's view is read from SetPhotoActivity's static field; img is the picture just
		// placed.
		view = SetPhotoActivity.mPhotoSortrView;
		img = view.mImages.get(0);
	}

	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Pointer ids run 0..n-1 in the order given, each at its x, y pair; times are zero and
		// pressure and size are 1.
		MotionEvent e = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * The action carries pointer index 1 in its index bits, so the second finger is the one going
	 * down or up, and the controller leaves a lifted finger out.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	@Test
	public void oneFingerDragsTheItemUnderItAndBringsItToTheFront() throws Exception {
		float scale = img.getScaleFactor();
		touch(MotionEvent.ACTION_DOWN, 150, 150);
		touch(MotionEvent.ACTION_MOVE, 170, 160);
		touch(MotionEvent.ACTION_MOVE, 190, 180);
		touch(MotionEvent.ACTION_UP, 190, 180);
		// The picture starts centred at (150, 150). The drag from (150, 150) to (190, 180) adds
		// (40, 30), giving a centre of (190, 180), and one finger leaves the scale alone.
		assertEquals(190, img.getCenterX(), 0.01);
		assertEquals(180, img.getCenterY(), 0.01);
		assertEquals(scale, img.getScaleFactor(), 0.0001);

		// A second picture goes in below the first; once the first is dragged off it, a touch
		// there grabs the second and brings it to the front.
		touch(MotionEvent.ACTION_DOWN, 190, 180);
		// Moves the first picture 200 px right, off the point (150, 150).
		touch(MotionEvent.ACTION_MOVE, 390, 180);
		touch(MotionEvent.ACTION_UP, 390, 180);
		// The second picture is inserted at index 0, below the first. A touch at (150, 150) now
		// hits it, moves it to the end of the list (the front) and selects it.
		view.setPinchWidget(android.graphics.Bitmap.createBitmap(400, 400,
				android.graphics.Bitmap.Config.ARGB_8888));
		PhotoSortrView.Img second = view.mImages.get(0);
		touch(MotionEvent.ACTION_DOWN, 150, 150);
		assertSame(second, view.mImages.get(view.mImages.size() - 1));
		assertSame(second, view.selectedImg);
	}

	@Test
	public void twoFingersScaleAndTurnTheItem() {
		float scale = img.getScaleFactor();
		touch(MotionEvent.ACTION_DOWN, 130, 150);
		// The fingers at (130, 150) and (170, 150) have midpoint 150, distance 40 and angle 0.
		// Moving to 110 and 190 gives distance 80, a ratio of 2, and the same midpoint, so the
		// scale doubles and the centre stays at 150.
		touch(SECOND_DOWN, 130, 150, 170, 150);
		touch(MotionEvent.ACTION_MOVE, 110, 150, 190, 150);
		assertEquals(2 * scale, img.getScaleFactor(), 0.0001);
		assertEquals(0, img.getAngle(), 0.0001);
		assertEquals(150, img.getCenterX(), 0.01);

		// Still measured from the anchor taken at SECOND_DOWN: dx 0, dy 80, so atan2 gives π/2 and
		// the distance stays 80, keeping the doubled scale.
		touch(MotionEvent.ACTION_MOVE, 150, 110, 150, 190);
		assertEquals(Math.PI / 2, img.getAngle(), 0.0001);
		assertEquals(2 * scale, img.getScaleFactor(), 0.0001);

		// Lifting one finger goes back to dragging from where that finger stands.
		touch(SECOND_UP, 150, 110, 150, 190);
		touch(MotionEvent.ACTION_MOVE, 160, 110);
		assertEquals(160, img.getCenterX(), 0.01);
		assertEquals(Math.PI / 2, img.getAngle(), 0.0001);
	}

	@Test
	public void aTouchOnEmptySpaceMovesNothing() {
		float x = img.getCenterX(), y = img.getCenterY(), scale = img.getScaleFactor();
		// (300, 400) hits no picture, so nothing is selected and the following move and lift must
		// leave position and scale exactly as they were.
		touch(MotionEvent.ACTION_DOWN, 300, 400);
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		touch(MotionEvent.ACTION_UP, 150, 150);
		assertEquals(x, img.getCenterX(), 0);
		assertEquals(y, img.getCenterY(), 0);
		assertEquals(scale, img.getScaleFactor(), 0);
	}
}
