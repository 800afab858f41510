/*
 * Before each test, storage is mounted and the shelf gets two folders: "Trip" with three blue
 * 40x60 pages, and "Tiny" with one red page. The first tests drive ViewPhotoBook: which folders it
 * lists and keeps, their covers, taps and deleting. The rest start VideoPlay with the extras
 * DemoClient sends for Trip, then check playback, sharing through the content resolver, the delete
 * dialog and the way back to the grid. Books.idle runs the main looper, so posted work is done
 * before the assertions that depend on it.
 */
package dev.andro.audio.photo.story;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The grid of books, and the player that it opens. */
@RunWith(RobolectricTestRunner.class)
public class BooksGridAndPlayerTest {
	/**
	 * The Trip folder, rebuilt before every test.
	 */
	File trip;

	@Before
	public void makeBooks() throws Exception {
		Books.setUp();
		trip = new File(Books.shelf(), "Trip");
		for (int i = 1; i <= 3; i++)
			Books.picture(trip, "Image" + i + ".jpg", 40, 60, Color.BLUE);
		// Tiny has a single page; the grid tests expect such a folder to be deleted and left out
		// of the list.
		Books.picture(new File(Books.shelf(), "Tiny"), "Image1.jpg", 40, 60, Color.RED);
	}

	@Test
	public void gridShowsKeptBooksWithCoversAndDropsSparseOnes() {
		ViewPhotoBook grid = Robolectric.setupActivity(ViewPhotoBook.class);
		GridView books = (GridView) grid.findViewById(R.id.gridview_books);

		// The adapter holds its one entry (Trip) as soon as the activity is set up, but the grid's
		// child views are only checked after the looper runs.
		assertFalse(new File(Books.shelf(), "Tiny").exists());
		assertEquals(1, books.getAdapter().getCount());
		Books.idle();
		assertEquals(1, books.getChildCount());
		View row = books.getChildAt(0);
		assertEquals("Trip", ((TextView) row.findViewById(R.id.textView_filename)).getText());
		ImageView cover = (ImageView) row.findViewById(R.id.imageViewbooktitlemain);
		// Pixel (20, 30) is the centre of the 40x60 page; near() allows JPEG drift below 12 per
		// channel.
		assertTrue(Books.near(Color.BLUE,
				((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(20, 30)));
		assertEquals(View.GONE, grid.findViewById(R.id.textViewhidden).getVisibility());
		assertNotNull(grid.findViewById(R.id.adView1));

		grid.onBackPressed();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void aPlainFileAmongTheBooksShiftsNoCover() throws Exception {
		// A plain file on the shelf still becomes a row, giving two children. The loop requires a
		// cover bitmap exactly on the Trip row, so covers stay matched to names when a row has
		// none.
		new File(Books.shelf(), "notes.txt").createNewFile();
		ViewPhotoBook grid = Robolectric.setupActivity(ViewPhotoBook.class);
		GridView books = (GridView) grid.findViewById(R.id.gridview_books);
		Books.idle();
		assertEquals(2, books.getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = books.getChildAt(i);
			ImageView cover = (ImageView) row.findViewById(R.id.imageViewbooktitlemain);
			assertEquals("Trip".equals(((TextView) row.findViewById(R.id.textView_filename))
					.getText().toString()),
					((BitmapDrawable) cover.getDrawable()).getBitmap() != null);
		}
	}

	@Test
	public void eachGridKeepsItsOwnBooks() throws Exception {
		// The older grid is built before Walk exists and keeps its count of 1. The newer one sees
		// Trip and Walk, so each grid holds its own list of books rather than a shared one.
		ViewPhotoBook older = Robolectric.setupActivity(ViewPhotoBook.class);
		for (int i = 1; i <= 3; i++)
			Books.picture(new File(Books.shelf(), "Walk"), "Image" + i + ".jpg", 40, 60, Color.RED);
		ViewPhotoBook newer = Robolectric.setupActivity(ViewPhotoBook.class);
		assertEquals(1, ((GridView) older.findViewById(R.id.gridview_books)).getAdapter()
				.getCount());
		assertEquals(2, ((GridView) newer.findViewById(R.id.gridview_books)).getAdapter()
				.getCount());
	}

	@Test
	public void noBooksShowsTheHiddenText() {
		// With the whole shelf removed there are no books, so the hidden text becomes visible.
		SetPhotoActivity.deleteDirectory(Books.shelf());
		ViewPhotoBook grid = Robolectric.setupActivity(ViewPhotoBook.class);
		assertEquals(View.VISIBLE, grid.findViewById(R.id.textViewhidden).getVisibility());
	}

	@Test
	public void tapOpensTheBooksVideo() throws Exception {
		// The test only checks the started intent: VideoPlay, the video path under "Finalpath" and
		// the folder under "DeletePath".
		new File(trip, "Trip.mp4").createNewFile();
		ViewPhotoBook grid = Robolectric.setupActivity(ViewPhotoBook.class);
		GridView books = (GridView) grid.findViewById(R.id.gridview_books);

		books.performItemClick(null, 0, 0);

		Intent play = shadowOf(grid).getNextStartedActivity();
		assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(new File(trip, "Trip.mp4").getAbsolutePath(), play.getStringExtra("Finalpath"));
		assertEquals(trip.getAbsolutePath(), play.getStringExtra("DeletePath"));
	}

	@Test
	public void tapOnABookDeletedSinceTheGridWasMadeStillOpensThePlayer() {
		ViewPhotoBook grid = Robolectric.setupActivity(ViewPhotoBook.class);
		// Trip is deleted after the grid was built. The tap must still start the player, whose
		// "Finalpath" extra is then the literal string "null".
		VideoPlay.deleteDirectory(trip);
		((GridView) grid.findViewById(R.id.gridview_books)).performItemClick(null, 0, 0);
		Intent play = shadowOf(grid).getNextStartedActivity();
		assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals("null", play.getStringExtra("Finalpath"));
	}

	@Test
	public void longPressThenYesDeletesTheBookAndRefreshes() {
		ViewPhotoBook grid = Robolectric.setupActivity(ViewPhotoBook.class);
		GridView books = (GridView) grid.findViewById(R.id.gridview_books);

		// Calls the long-click listener directly, accepts the dialog's positive button, then idles
		// the looper so the refresh runs before the folder, the toast, the empty adapter and the
		// hidden text are checked.
		books.getOnItemLongClickListener().onItemLongClick(books, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Books.idle();

		assertFalse(trip.exists());
		assertEquals("Album Deleted Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, books.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.textViewhidden).getVisibility());
	}

	@Test
	public void adapterRemoveDropsTheName() {
		// Copied into an ArrayList, because the fixed-size list from Arrays.asList throws on
		// remove.
		ArrayList<String> names = new ArrayList<String>(Arrays.asList("A", "B"));
		ViewBookAdapter adapter = new ViewBookAdapter(Robolectric.setupActivity(
				MainScreenActivity.class), names, new ArrayList<android.graphics.Bitmap>());
		adapter.remove("A");
		assertEquals(1, adapter.getCount());
	}

	/**
	 * Starts the player with the same extras DemoClient sends for Trip.
	 */
	private VideoPlay player() {
		Intent i = new Intent().putExtra("Finalpath", new File(trip, "Trip.mp4").getPath())
				.putExtra("DeletePath", trip.getPath());
		return Robolectric.buildActivity(VideoPlay.class, i).setup().get();
	}

	/** The screen that the player opened, which must take the place of a grid below it. */
	private static String started(VideoPlay p) {
		// Returns null when nothing was started, so a missing start fails right here.
		Intent i = shadowOf(p).getNextStartedActivity();
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return i.getComponent().getClassName();
	}

	@Test
	public void playerSetsTheVideoAndStartsItWhenPrepared() {
		VideoPlay p = player();
		VideoView video = (VideoView) p.findViewById(R.id.videoView1);
		ShadowVideoView shadow = shadowOf(video);
		// The player is given the plain file path, not a content Uri.
		assertEquals(new File(trip, "Trip.mp4").getPath(), shadow.getVideoURIString());
		// Fires the prepared callback (with no player object) and expects the view to have been
		// told to start.
		shadow.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
	}

	@Test
	public void shareOffersTheVideoAsMp4() throws Exception {
		// Three known bytes, so reading back through the shared Uri proves it serves this file's
		// contents.
		byte[] video = { 1, 2, 3 };
		Files.write(new File(trip, "Trip.mp4").toPath(), video);
		VideoPlay p = player();
		p.findViewById(R.id.shareBtn).performClick();
		Intent chooser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		// The read grant is what lets the receiving app open the content Uri.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Resolving the shared Uri must yield type video/mp4 and exactly the bytes written above.
		assertEquals("video/mp4", p.getContentResolver().getType(stream));
		InputStream in = p.getContentResolver().openInputStream(stream);
		assertArrayEquals(video, in.readAllBytes());
		in.close();
	}

	@Test
	public void deleteAsksThenCancelKeepsAndAcceptRemovesTheBook() {
		VideoPlay p = player();
		p.findViewById(R.id.deleteBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// cencel1New only closes the dialog and keeps the book; declineButtonNew deletes the
		// folder and opens the grid.
		dialog.findViewById(R.id.cencel1New).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(trip.exists());

		p.findViewById(R.id.deleteBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.declineButtonNew).performClick();
		assertFalse(trip.exists());
		assertEquals(ViewPhotoBook.class.getName(), started(p));
		assertTrue(p.isFinishing());
	}

	@Test
	public void returnAndBackOpenTheGrid() {
		VideoPlay p = player();
		// Both the return button and the back key must open the grid with FLAG_ACTIVITY_CLEAR_TOP
		// (checked in started) and finish the player.
		p.findViewById(R.id.returnBtn).performClick();
		assertEquals(ViewPhotoBook.class.getName(), started(p));
		assertTrue(p.isFinishing());

		VideoPlay q = player();
		q.onBackPressed();
		assertEquals(ViewPhotoBook.class.getName(), started(q));
		assertTrue(q.isFinishing());
	}
}
