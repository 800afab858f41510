/*
 * Tests the launcher's two buttons through Robolectric, with no storage set up. Create with a name
 * starts the editor carrying that name and isSameBook false; create with an empty field starts
 * nothing and shows a toast; the other button opens the grid.
 */
package dev.andro.audio.photo.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

	@Test
	public void createOpensTheEditorForTheNamedBook() {
		MainScreenActivity a = Robolectric.setupActivity(MainScreenActivity.class);
		((EditText) a.findViewById(R.id.editTextBookName)).setText("Holiday");
		a.findViewById(R.id.imageView_createphonebook).performClick();

		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SetPhotoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Holiday", started.getStringExtra("BookName"));
		// The default of true makes the test fail when the extra is missing, not only when it is
		// true.
		assertFalse(started.getBooleanExtra("isSameBook", true));
	}

	@Test
	public void emptyNameOnlyToasts() {
		MainScreenActivity a = Robolectric.setupActivity(MainScreenActivity.class);
		// The name field is left untouched, so it is empty.
		a.findViewById(R.id.imageView_createphonebook).performClick();

		// A null result means no activity was started.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Please Enter Book Name!!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myBooksOpensTheGrid() {
		MainScreenActivity a = Robolectric.setupActivity(MainScreenActivity.class);
		a.findViewById(R.id.imageView_viewphonebook).performClick();

		assertEquals(ViewPhotoBook.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
