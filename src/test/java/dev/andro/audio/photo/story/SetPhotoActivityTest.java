/*
 * Checks the single-page editor SetPhotoActivity piece by piece under Robolectric: where a book's
 * folder goes, how picked pictures are decoded and placed on the shared collage view, how text is
 * styled and turned into a picture, the background strip, the back and save dialogs, and its
 * static file helpers. Each test begins from Books.setUp, mostly opens the editor through
 * Books.openEditor, clicks buttons by id and reads the activity's fields and statics such as
 * FinalPath, pageno, mPageNo and mPhotoSortrView. Because those are static, tests read a page
 * number before a step and compare after it rather than assume a starting value.
 */
package dev.andro.audio.photo.story;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPhotoActivityTest {

	@Before
	public void setUp() {
		Books.setUp();
	}

	@Test
	public void opensForABook() {
		SetPhotoActivity a = Books.openEditor("Holiday");

		// The book folder is the book name under Books.shelf(), and it exists before anything is
		// saved.
		assertEquals(new File(Books.shelf(), "Holiday"), SetPhotoActivity.FinalPath);
		assertTrue(SetPhotoActivity.FinalPath.isDirectory());
		// As many typefaces load as the style gallery has entries, sixteen, beside an eleven-entry
		// size gallery.
		for (int i = 0; i < 16; i++)
			assertNotNull("font" + (i + 1), a.tfTypeface[i]);
		assertEquals(11, a.gallrysize.getAdapter().getCount());
		assertEquals(16, a.gallrystyle.getAdapter().getCount());
		assertSame(a.findViewById(R.id.frameLayout1), a.framelayout);
		assertSame(a.findViewById(R.id.tviewtexttyped), a.typedtext);
		assertSame(a.findViewById(R.id.linBacks), a.linBacks);
		// Add Picture stays hidden until a first picture has been placed.
		assertEquals(View.GONE, a.findViewById(R.id.btn_AddPic).getVisibility());
	}

	@Test
	public void theBooksModeSetsTheOrientation() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				Books.openEditor("Holiday").getRequestedOrientation());
		// The orientation comes from a preference keyed by the book's name: Wide stored as 1 opens
		// landscape, while Holiday with no entry opens portrait.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("Wide", 1).commit();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				Books.openEditor("Wide").getRequestedOrientation());
	}

	@Test
	public void withoutStorageTheBooksLiveInTheAppsOwnFolder() throws Exception {
		// With external storage removed the shelf moves under the app's private PhotoStory
		// directory, and the book grid still lists the book once it holds three pages.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SetPhotoActivity a = Books.openEditor("Holiday");
		assertEquals(new File(a.getDir("PhotoStory", Context.MODE_PRIVATE), "Books/Holiday"),
				SetPhotoActivity.FinalPath);
		for (int i = 1; i <= 3; i++)
			Books.picture(SetPhotoActivity.FinalPath, "Image" + i + ".jpg", 40, 60, Color.BLUE);

		ViewPhotoBook grid = Robolectric.setupActivity(ViewPhotoBook.class);
		assertEquals(1, ((GridView) grid.findViewById(R.id.gridview_books)).getAdapter()
				.getCount());
	}

	@Test
	public void pickPlacesThePictureDownscaledAndAddAnotherKeepsItsSize() throws Exception {
		SetPhotoActivity a = Books.openEditor("Holiday");
		int page = SetPhotoActivity.pageno;

		// As in decodeFile, 1400 halves to 700 and then 350, stopping because 175 is below 340, so
		// the placed picture is 350 wide.
		Books.pick(a, R.id.btnChooseImage, Books.picture(1400, 1400, Color.RED));

		assertEquals(View.GONE, a.findViewById(R.id.btnChooseImage).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_AddPic).getVisibility());
		assertSame(a.framelayout, SetPhotoActivity.mPhotoSortrView.getParent());
		assertTrue(SetPhotoActivity.mPhotoSortrView.isShown());
		assertEquals(350, SetPhotoActivity.mPhotoSortrView.mImages.get(0).getWidth());
		// The first picture starts a new page: pageno goes up by one and mPageNo holds the same
		// number as text.
		assertEquals(page + 1, SetPhotoActivity.pageno);
		assertEquals("" + (page + 1), SetPhotoActivity.mPageNo);

		// The second picture, from Add Picture, is expected at index 0 at its full 1400 width and
		// leaves the page number unchanged.
		Books.pick(a, R.id.btn_AddPic, Books.picture(1400, 1400, Color.BLUE));

		assertEquals(2, SetPhotoActivity.mPhotoSortrView.mImages.size());
		assertEquals(1400, SetPhotoActivity.mPhotoSortrView.mImages.get(0).getWidth());
		assertEquals(page + 1, SetPhotoActivity.pageno);
	}

	@Test
	public void aPickThatCantBeReadOnlyToasts() {
		SetPhotoActivity a = Books.openEditor("Holiday");

		// A pick given a null file must only toast and leave the collage view hidden.
		Books.pick(a, R.id.btnChooseImage, null);

		assertEquals("Image Can't load.Try Again!!", ShadowToast.getTextOfLatestToast());
		assertFalse(SetPhotoActivity.mPhotoSortrView.isShown());
	}

	@Test
	public void textIsStyledColouredAndPlaced() throws Exception {
		SetPhotoActivity a = Books.openEditor("Holiday");
		// Text needs a placed picture first; without one the text panel stays hidden.
		a.findViewById(R.id.btn_AddText).performClick();
		assertEquals("Please Select Image First!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.textrelativelayout.getVisibility());

		Books.pick(a, R.id.btnChooseImage, Books.picture(400, 400, Color.GREEN));
		a.findViewById(R.id.btn_AddText).performClick();
		assertEquals(View.VISIBLE, a.textrelativelayout.getVisibility());

		a.findViewById(R.id.btn_font_size).performClick();
		Books.idle();
		assertEquals(View.VISIBLE, a.gallrysize.getVisibility());
		assertEquals(11, a.gallrysize.getCount());
		assertTrue(a.gallrysize.getChildCount() > 0);
		// Size and style clicks with empty text only toast; typing into edittextmain is mirrored
		// into typedtext.
		a.gallrysize.performItemClick(null, 4, 0);
		assertEquals("Please Add text to set the Size", ShadowToast.getTextOfLatestToast());
		a.gallrystyle.performItemClick(null, 2, 0);
		assertEquals("Please Enter text to give style", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.edittextmain)).setText("Hello");
		assertEquals("Hello", a.typedtext.getText().toString());
		a.gallrysize.performItemClick(null, 4, 0);
		// Size position 4 is expected to give a text size of 38 on typedtext.
		assertEquals(38f, a.typedtext.getTextSize(), 0.01f);
		// Pressing the font size button again swaps the size gallery for the style gallery.
		a.findViewById(R.id.btn_font_size).performClick();
		assertEquals(View.VISIBLE, a.gallrystyle.getVisibility());
		assertEquals(View.GONE, a.gallrysize.getVisibility());
		a.gallrystyle.performItemClick(null, 2, 0);
		// Style position 2 applies the third loaded typeface object itself.
		assertSame(a.tfTypeface[2], a.typedtext.getTypeface());

		a.findViewById(R.id.btn_font_color).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		// The picker's swatches are found by background colour under its content view; one click
		// closes the picker and colours both the preview and the typing field.
		ViewGroup grid = (ViewGroup) picker.findViewById(android.R.id.content);
		View red = swatch(grid, Color.RED);
		red.performClick();
		assertFalse(picker.isShowing());
		assertEquals(Color.RED, a.typedtext.getCurrentTextColor());
		assertEquals(Color.RED, a.textmain.getCurrentTextColor());

		Books.idle();
		// OK turns the styled text into a picture as tall as typedtext, adds it to the collage at
		// index 0 beside the photo, then hides and empties the text panel.
		a.findViewById(R.id.font_ok).performClick();
		assertEquals(2, SetPhotoActivity.mPhotoSortrView.mImages.size());
		Bitmap placed = SetPhotoActivity.mPhotoSortrView.mImages.get(0).getImage();
		assertEquals(a.typedtext.getHeight(), placed.getHeight());
		assertEquals(View.GONE, a.textrelativelayout.getVisibility());
		assertEquals("", a.textmain.getText().toString());
	}

	/** The swatch of that colour in the picker. */
	private static View swatch(View v, int color) {
		// Depth-first search: a leaf view whose ColorDrawable background has exactly this colour
		// is returned; groups are only searched into, never returned, and null means no swatch
		// matched.
		if (v.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) v.getBackground()).getColor() == color
				&& !(v instanceof ViewGroup))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = swatch(((ViewGroup) v).getChildAt(i), color);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void backgroundStripSetsADrawableOrAPickedPicture() throws Exception {
		SetPhotoActivity a = Books.openEditor("Holiday");
		View strip = a.findViewById(R.id.linBacks);
		// Add Background toggles the strip open and shut; choosing a drawable from it also shuts
		// it.
		a.findViewById(R.id.btn_AddBG).performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
		a.findViewById(R.id.btn_AddBG).performClick();
		assertEquals(View.GONE, strip.getVisibility());

		a.findViewById(R.id.btn_AddBG).performClick();
		a.findViewById(R.id.btnBack2).performClick();
		assertEquals(View.GONE, strip.getVisibility());
		assertTrue(Books.near(0xFFCE93D8, background(a)));

		File picked = Books.picture(60, 80, Color.BLUE);
		// A gallery picture becomes the background at its own 60-pixel width rather than being
		// scaled to the frame.
		assertEquals(111, Books.pick(a, R.id.btnBackGallery, picked));
		assertTrue(Books.near(Color.BLUE, background(a)));
		assertEquals(60, ((BitmapDrawable) a.framelayout.getBackground()).getBitmap().getWidth());
	}

	@Test
	public void theGalleryButtonAsksForACroppedPick() {
		SetPhotoActivity a = Books.openEditor("Holiday");
		a.findViewById(R.id.btnBackGallery).performClick();
		// The pick asks for a crop, with crop passed as the string true, and names an output Uri
		// for the cropped result.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		assertEquals("true", asked.getStringExtra("crop"));
		assertNotNull(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	private static int background(SetPhotoActivity a) {
		// Both background kinds are read as BitmapDrawable, so any other background type would
		// fail this cast; (5,5) lies inside even the 60x80 picked picture.
		return ((BitmapDrawable) a.framelayout.getBackground()).getBitmap().getPixel(5, 5);
	}

	@Test
	public void backAsksThenContinueKeepsAndExitDeletesTheBook() {
		SetPhotoActivity a = Books.openEditor("Holiday");
		File book = SetPhotoActivity.FinalPath;

		a.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Positive is Continue: the dialog closes and the editor stays open. Negative is Exit: the
		// whole book folder is deleted and the editor finishes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Books.idle();
		assertFalse(dialog.isShowing());
		assertFalse(a.isFinishing());

		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		Books.idle();
		assertFalse(book.exists());
		assertTrue(a.isFinishing());
	}

	@Test
	public void saveDialogYesRestartsAndNoSaves() throws Exception {
		SetPhotoActivity a = Books.openEditor("Holiday");
		// Yes restarts the editor for the same book even with no picture placed; No, tried on a
		// second editor that has a picture, saves the page as Image<mPageNo>.jpg.
		a.saveDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(SetPhotoActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("isSameBook", false));
		assertEquals("Holiday", restart.getStringExtra("BookName"));
		assertTrue(a.isFinishing());

		SetPhotoActivity b = Books.openEditor("Holiday");
		Books.pick(b, R.id.btnChooseImage, Books.picture(400, 400, Color.GREEN));
		b.saveDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		Books.idle();
		assertTrue(new File(SetPhotoActivity.FinalPath, "Image" + SetPhotoActivity.mPageNo
				+ ".jpg").isFile());
		assertEquals("Saving Success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void decodeFileHalvesWhileBothSidesStayAt340() throws Exception {
		SetPhotoActivity a = Books.openEditor("Holiday");
		// Halving goes on while both halves stay at least 340: 2000x1500 goes to 1000x750 and
		// 500x375, then stops since 250 is too small, giving 500. 679x2000 never halves because
		// 339 is below 340; 680x680 halves once to 340; an unreadable path gives null.
		assertEquals(500, a.decodeFile(Books.picture(2000, 1500, Color.RED)).getWidth());
		assertEquals(679, a.decodeFile(Books.picture(679, 2000, Color.RED)).getWidth());
		assertEquals(340, a.decodeFile(Books.picture(680, 680, Color.RED)).getWidth());
		assertNull(a.decodeFile(new File("/no/such.jpg")));
	}

	@Test
	public void deleteDirectoryRemovesNestedFoldersAndFailsOnAMissingPath() throws Exception {
		File top = new File(Books.shelf(), "Nested");
		// A folder two levels deep plus a top-level file show that deletion recurses; a second
		// call on the removed folder returns false.
		Books.picture(new File(top, "inner/deeper"), "x.jpg", 4, 4, Color.RED);
		Books.picture(top, "y.jpg", 4, 4, Color.RED);

		assertTrue(SetPhotoActivity.deleteDirectory(top));
		assertFalse(top.exists());
		assertFalse(SetPhotoActivity.deleteDirectory(top));
	}

	@Test
	public void mergeWritesTheFirstFileThenTheSecond() throws Exception {
		File dir = Files.createTempDirectory("merge").toFile();
		File one = new File(dir, "1"), two = new File(dir, "2"), out = new File(dir, "3");
		// The first file's last byte, 7 at index 4999, must stay at 4999 and the second file's
		// three bytes must follow at 5000 to 5002, for 5003 bytes in all.
		byte[] big = new byte[5000];
		big[4999] = 7;
		Files.write(one.toPath(), big);
		Files.write(two.toPath(), new byte[] { 1, 2, 3 });

		SetPhotoActivity.merge(one, two, out);

		byte[] merged = Files.readAllBytes(out.toPath());
		assertEquals(5003, merged.length);
		assertEquals(7, merged[4999]);
		assertArrayEquals(new byte[] { 1, 2, 3 }, java.util.Arrays.copyOfRange(merged, 5000, 5003));
	}

	@Test
	public void textAsBitmapFitsTheText() {
		SetPhotoActivity a = Books.openEditor("Holiday");
		// Width grows with the text, while height depends only on the size, 40 here, and is at
		// least that size.
		Bitmap wide = a.textAsBitmap("Hello there", 40, Color.BLACK);
		Bitmap narrow = a.textAsBitmap("Hi", 40, Color.BLACK);
		assertTrue(wide.getWidth() > narrow.getWidth());
		assertEquals(wide.getHeight(), narrow.getHeight());
		assertTrue(wide.getHeight() >= 40);
	}
}
