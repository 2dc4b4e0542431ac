/*
 * Robolectric tests that saved-state and Parcel helpers survive a round trip: AbsSavedState's
 * empty state, EditTextPreference.SavedState through its creator, ParcelBundleWriter's keyed
 * sections, and two media creators. Each test writes into a fresh Parcel and rewinds with
 * setDataPosition(0) before reading, because reads start at the current position.
 */
package renritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Parcel and saved-state copies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedStatePiecesTest {

  @Test
  public void absSavedStateWritesTheEmptyStateAsNullAndReadsItBack() {
    Parcel parcel = Parcel.obtain();
    // Wrapping EMPTY_STATE writes a null super state, and both the constructor and CREATOR turn
    // that back into the EMPTY_STATE singleton itself.
    new AbsSavedState(AbsSavedState.EMPTY_STATE) {}.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    assertSame(AbsSavedState.EMPTY_STATE, new AbsSavedState(parcel, null) {}.superState);
    parcel.setDataPosition(0);
    assertSame(AbsSavedState.EMPTY_STATE, AbsSavedState.CREATOR.createFromParcel(parcel));

    parcel = Parcel.obtain();
    // A real parcelable (a Bundle) sits where the super state is read, and CREATOR rejects it with
    // IllegalStateException.
    parcel.writeParcelable(new Bundle(), 0);
    parcel.setDataPosition(0);
    try {
      AbsSavedState.CREATOR.createFromParcel(parcel);
      fail("a super state that is not empty");
    } catch (IllegalStateException expected) {
    }
  }

  @Test
  public void editTextStateSurvivesAParcelThroughItsCreator() {
    // The framework's empty state, android.view.AbsSavedState.EMPTY_STATE, is used as the super
    // state here.
    EditTextPreference.SavedState state = new EditTextPreference.SavedState(android.view.AbsSavedState.EMPTY_STATE);
    state.text = "abc";
    Parcel parcel = Parcel.obtain();
    state.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    assertEquals("abc", EditTextPreference.SavedState.CREATOR.createFromParcel(parcel).text);
    // newArray gives an array of the SavedState type, not of Object.
    assertTrue(new EditTextSavedStateCreator().newArray(1) instanceof EditTextPreference.SavedState[]);
  }

  @Test
  public void parcelBundleWriterFindsEachKeyedSection() {
    Parcel parcel = Parcel.obtain();
    ParcelBundleWriter writer = new ParcelBundleWriter(parcel, 0, 0, "");
    // writeKey opens a section for a key, and flushKey closes the last open one.
    writer.writeKey(1);
    parcel.writeString("one");
    writer.writeKey(2);
    parcel.writeString("two");
    writer.flushKey();

    ParcelBundleWriter reader = new ParcelBundleWriter(parcel, 0, parcel.dataSize(), "");
    // The reader skips the section for key 1 to reach "two". After that, key 1 is not found, so a
    // fresh reader is needed to reach it.
    assertTrue(reader.seekToKey(2));
    assertEquals("two", reader.readString());
    assertFalse(reader.seekToKey(1));
    reader = new ParcelBundleWriter(parcel, 0, parcel.dataSize(), "");
    assertTrue(reader.seekToKey(1));
    assertEquals("one", reader.readString());
    // A key that was never written is not found.
    assertFalse(reader.seekToKey(3));
  }

  @Test
  public void mediaCreatorsRebuildWhatWasParcelled() {
    Parcel parcel = Parcel.obtain();
    // Both objects go one after the other into a single parcel, so the creators must read them
    // back in that same order.
    new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Song").build()
        .writeToParcel(parcel, 0);
    new PlaybackStateCompat.CustomAction.Builder("like", "Like", 7).build().writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    MediaMetadataCompat metadata = (MediaMetadataCompat) new MediaMetadataCreator().createFromParcel(parcel);
    PlaybackStateCompat.CustomAction action =
        (PlaybackStateCompat.CustomAction) new CustomActionCreator().createFromParcel(parcel);
    assertEquals("Song", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
    assertEquals("like", action.getAction());
    assertEquals("Like", action.getName().toString());
    assertEquals(7, action.getIcon());
  }
}
