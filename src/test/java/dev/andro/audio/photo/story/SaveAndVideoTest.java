/*
 * Drives the book editor through its Next page and Done buttons, then checks the pages it writes
 * and the MP4 that DemoClient builds from them. Each test starts from Books.setUp, opens an editor
 * for a named book, places pictures through Books.pick, and lets queued work run with Books.idle.
 * It then checks files under SetPhotoActivity.FinalPath, the latest toast and the next started
 * activity. The video tests either follow Done's own intent into DemoClient or write page files
 * straight into the book folder and start DemoClient with no extras, and the video is still
 * expected to be named after the book whose editor was opened last.
 */
package dev.andro.audio.photo.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

import org.jcodec.api.android.AndroidFrameGrab;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Next page, Done, and the video that DemoClient makes of the saved pages. */
@RunWith(RobolectricTestRunner.class)
public class SaveAndVideoTest {

	@Before
	public void setUp() {
		Books.setUp();
	}

	/**
	 * Decodes the saved page Image<n>.jpg from the current book folder; BitmapFactory returns null
	 * when that file is missing or unreadable, so a later getWidth would throw.
	 */
	private static Bitmap page(int n) {
		return BitmapFactory.decodeFile(new File(SetPhotoActivity.FinalPath, "Image" + n + ".jpg")
				.getAbsolutePath());
	}

	@Test
	public void nextPageSavesTheWholeFrameAndRestartsForTheSameBook() throws Exception {
		SetPhotoActivity a = Books.openEditor("Holiday");
		Books.pick(a, R.id.btnChooseImage, Books.picture(400, 400, Color.RED));
		a.findViewById(R.id.btnBack3).performClick();
		Books.idle();

		a.findViewById(R.id.btn_NextPage).performClick();
		Books.idle();

		// pageno is the number the placed picture took, so the saved page is read under that
		// number.
		Bitmap saved = page(SetPhotoActivity.pageno);
		assertEquals(a.framelayout.getWidth(), saved.getWidth());
		assertEquals(a.framelayout.getHeight(), saved.getHeight());
		// (150,150) lies inside the placed picture, while a pixel two in from the left and three
		// up from the bottom must show the background chosen through btnBack3, so the whole frame,
		// background included, was drawn into the file.
		assertTrue(Books.near(Color.RED, saved.getPixel(150, 150)));
		assertTrue(Books.near(0xFF90CAF9, saved.getPixel(2, saved.getHeight() - 3)));
		assertEquals("Saving Success", ShadowToast.getTextOfLatestToast());
		// After saving, the editor restarts itself for the same book and finishes the old
		// instance.
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(SetPhotoActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("isSameBook", false));
		assertEquals("Holiday", restart.getStringExtra("BookName"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void nextPageAndDoneNeedAPicture() throws Exception {
		SetPhotoActivity a = Books.openEditor("Holiday");
		a.findViewById(R.id.btn_NextPage).performClick();
		assertEquals("Please Select Image First!!!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_Done).performClick();
		Books.idle();
		assertEquals("Add At least One Image!!!", ShadowToast.getTextOfLatestToast());
		// Neither refusal may leave any file in the book folder.
		assertEquals(0, SetPhotoActivity.FinalPath.list().length);

		// The refused Next doesn't keep Done from working once a picture is placed.
		Books.pick(a, R.id.btnChooseImage, Books.picture(300, 200, Color.RED));
		a.findViewById(R.id.btn_Done).performClick();
		Books.idle();
		assertEquals(DemoClient.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doneSavesThePageAndTheEndScreenThenMakesTheVideo() throws Exception {
		SetPhotoActivity a = Books.openEditor("Holiday");
		Books.pick(a, R.id.btnChooseImage, Books.picture(300, 200, Color.RED));
		// Read before Done, since Done writes the page under this number and the end screen under
		// the next one.
		int n = SetPhotoActivity.pageno;

		a.findViewById(R.id.btn_Done).performClick();
		Books.idle();

		assertTrue(Books.near(Color.RED, page(n).getPixel(150, 150)));
		Bitmap end = page(n + 1);
		// The end screen is expected to be 300x200, the same size as the picked picture, with its
		// own colour in the corner.
		assertEquals(300, end.getWidth());
		assertEquals(200, end.getHeight());
		assertTrue(Books.near(0xFF263238, end.getPixel(10, 10)));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DemoClient.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());

		// Starting DemoClient with Done's own intent and idling lets encoding complete; the video
		// is named after the book and DemoClient finishes itself.
		DemoClient client = Robolectric.buildActivity(DemoClient.class, next).setup().get();
		Books.idle();
		assertTrue(new File(SetPhotoActivity.FinalPath, "Holiday.mp4").isFile());
		assertTrue(client.isFinishing());
	}

	@Test
	public void demoClientEncodesThePagesInNumberOrder() throws Exception {
		Books.openEditor("Trip");
		File book = SetPhotoActivity.FinalPath;
		// Pages are written out of order beside a non-page file: string order would put Image11
		// before Image2, and cover.jpg must be skipped, so three frames in the order 2, 5, 11 show
		// numeric sorting and filtering.
		Books.picture(book, "Image11.jpg", 200, 100, Color.GRAY);
		Books.picture(book, "Image2.jpg", 321, 241, Color.WHITE);
		Books.picture(book, "Image5.jpg", 100, 300, Color.BLACK);
		Books.picture(book, "cover.jpg", 100, 300, Color.RED);

		DemoClient client = Robolectric.setupActivity(DemoClient.class);
		Books.idle();

		File video = new File(book, "Trip.mp4");
		SeekableByteChannel in = NIOUtils.readableChannel(video);
		DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta();
		in.close();
		assertEquals(Codec.H264, meta.getCodec());
		// Three frames over 6.0 seconds means each page is held for 2 seconds, and every frame is
		// 320x240 although no page has that size.
		assertEquals(3, meta.getTotalFrames());
		assertEquals(6.0, meta.getTotalDuration(), 0.01);
		assertEquals(320, meta.getVideoCodecMeta().getSize().getWidth());
		assertEquals(240, meta.getVideoCodecMeta().getSize().getHeight());
		// Expected centre colours in page order: Image2 white, Image5 black, Image11 grey;
		// (160,120) is the centre of a 320x240 frame.
		int[] colours = { Color.WHITE, Color.BLACK, Color.GRAY };
		for (int i = 0; i < 3; i++)
			assertTrue("frame " + i, Books.near(colours[i],
					AndroidFrameGrab.getFrame(video, i).getPixel(160, 120)));

		// After encoding, DemoClient hands VideoPlay the video path as Finalpath and the book
		// folder as DeletePath, then finishes.
		Intent play = shadowOf(client).getNextStartedActivity();
		assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(video.getAbsolutePath(), play.getStringExtra("Finalpath"));
		assertEquals(book.getAbsolutePath(), play.getStringExtra("DeletePath"));
		assertTrue(client.isFinishing());
	}

	@Test
	public void demoClientWithNoPagesToastsAndWritesNothing() {
		Books.openEditor("Empty");
		DemoClient client = Robolectric.setupActivity(DemoClient.class);
		Books.idle();
		// With no page files the activity toasts and still finishes, without leaving a partial
		// Empty.mp4.
		assertEquals("Video can't be created!!", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(SetPhotoActivity.FinalPath, "Empty.mp4").exists());
		assertTrue(client.isFinishing());
	}
}
