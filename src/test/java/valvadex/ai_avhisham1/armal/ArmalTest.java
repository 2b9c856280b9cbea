/*
 * Tests drive the input method service the way the system does. bind() builds an activity with a
 * text field, creates the service, starts input on that field's connection, and places the
 * service's input view in the activity's layout so that it can receive touches. Most tests feed
 * key codes straight into onKey through press and type, then compare the field's text. Others tap
 * keys through the view's touch dispatch, record what the view draws, or long-press a key to open
 * its popup. bind runs before each test, so each test starts from a fresh binding.
 */
package valvadex.ai_avhisham1.armal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The keyboard bound to a text field as the system binds it, its keys pressed through its view. */
@RunWith(RobolectricTestRunner.class)
public class ArmalTest {

    /**
     * Each test reads the result of its key presses from this field.
     */
    private EditText field;
    private armal ime;
    /**
     * The service's input view, which is also added to the activity's layout so taps and long
     * presses reach it.
     */
    private MyKeyboardView kv;

    @Before
    public void bind() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        field = new EditText(activity);
        // startInput hands the service the connection the field itself creates. Every onKey call
        // then edits this field's text.
        ime = Robolectric.setupService(armal.class);
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(new EditorInfo()), new EditorInfo());
        kv = (MyKeyboardView) ime.onCreateInputView();
        // The activity's window stands in for the keyboard's own, so that its view can be touched.
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        screen.addView(kv);
        activity.setContentView(screen);
        // The field needs focus and the window needs focus before key events sent through the
        // connection are delivered to it.
        field.requestFocus();
        controller.windowFocusChanged(true);
        // Runs the work that the focus and window changes queued on the main looper, so it has
        // finished before any test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls onKey directly and passes the code as its own only entry in the codes array. This
     * skips the view and its touch handling.
     */
    private void press(int... codes) {
        for (int code : codes) {
            ime.onKey(code, new int[] {code});
        }
    }

    private void type(String roman) {
        for (char c : roman.toCharArray()) {
            press(c);
        }
    }

    /**
     * Clears the field first, so each call checks only what this input produces. The input is
     * passed as the assertion message, so a failure shows which sequence broke.
     */
    private void assertTyped(String roman, String expected) {
        field.setText("");
        type(roman);
        assertEquals(roman, expected, field.getText().toString());
    }

    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : kv.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        // A missing code fails the test and names the code, so it never ends as a null key.
        throw new AssertionError("no key " + code);
    }

    /** A tap on the key's centre, as a finger gives it. */
    private static void tap(View view, Keyboard.Key key) {
        long t = SystemClock.uptimeMillis();
        // Float division keeps the centre exact. For example, a key at x=10 with width 45 gives
        // x=32.5.
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp, so the press has zero length and stays far below
            // any long-press delay.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    @Test
    public void bindsAsInputMethodWithItsKeyboard() {
        List<ResolveInfo> found = ime.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        ServiceInfo info = found.get(0).serviceInfo;
        assertEquals(armal.class.getName(), info.name);
        assertEquals(Manifest.permission.BIND_INPUT_METHOD, info.permission);
        assertTrue(info.metaData.containsKey("android.view.im"));

        // Ties the test to the keyboard layout's key count, so adding or removing a key means
        // updating this number.
        assertEquals(31, kv.getKeyboard().getKeys().size());
        tap(kv, key('b'));
        assertEquals("\u0628\u0652", field.getText().toString());
    }

    @Test
    public void consonantGetsMatiAndSpaceStaysAsItIs() {
        assertTyped("b", "\u0628\u0652");
        assertTyped(" ", " ");
    }

    @Test
    public void vowelReplacesMatiOrVowelBefore() {
        assertTyped("ba", "\u0628\u064E");
        assertTyped("bai", "\u0628\u0650");

        // With the cursor at 0, in front of the existing text, the vowel must replace the mark
        // just before the cursor and leave the trailing z in place.
        field.setText("z");
        field.setSelection(0);
        type("ba");
        assertEquals("\u0628\u064Ez", field.getText().toString());
    }

    @Test
    public void sameVowelTwiceIsLong() {
        assertTyped("baa", "\u0628\u064E\u0627");
        assertTyped("bii", "\u0628\u0650\u064A");
        assertTyped("buu", "\u0628\u064F\u0648");
        assertTyped("bee", "\u0628\u065C\u064A");
        assertTyped("boo", "\u0628\u065D\u0648");
    }

    @Test
    public void vowelAtStartOrAfterNonLetterGetsAlif() {
        assertTyped("a", "\u0627\u064E");
        // A second a after a word-initial vowel gives the same text as a single a, so it does not
        // lengthen the vowel.
        assertTyped("aa", "\u0627\u064E");
        assertTyped(" i", " \u0627\u0650");
    }

    @Test
    public void doubledConsonantGetsSabdu() {
        assertTyped("bb", "\u0628\u0651\u0652");
        assertTyped("bba", "\u0628\u0651\u064E");
    }

    @Test
    public void matiAfterMatiRemovesIt() {
        assertTyped("bx", "\u0628");
        // The x key alone on an empty field leaves it empty.
        assertTyped("x", "");
    }

    @Test
    public void modeKeyTogglesRomanAndBack() {
        // Code 188 is the key whose label switches between "Ar" and "Ro". The key labels are
        // checked before any typing.
        press(188);
        assertEquals("b", key('b').label);
        assertEquals("Ro", key(188).label);
        assertTyped("ba", "ba");

        press(188);
        assertEquals("\u0628", key('b').label);
        assertEquals("Ar", key(188).label);
        assertTyped("b", "\u0628\u0652");
    }

    @Test
    public void shiftFlipsCapsAndKeyboard() {
        // Switches to roman first, so the capital A shows that shift acts on roman letters.
        press(188, Keyboard.KEYCODE_SHIFT);
        assertTrue(kv.getKeyboard().isShifted());
        assertTyped("a", "A");
    }

    @Test
    public void deleteRemovesOneCharacter() {
        type("ba");
        press(Keyboard.KEYCODE_DELETE);
        assertEquals("\u0628", field.getText().toString());

        // Delete on an empty field leaves it empty and throws nothing.
        field.setText("");
        press(Keyboard.KEYCODE_DELETE);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void enterSendsEnterKey() {
        List<String> keys = new ArrayList<>();
        // The listener returns the true from List.add, so it consumes each event while it records
        // the key code and action pair.
        field.setOnKeyListener((v, keyCode, event) -> keys.add(keyCode + "/" + event.getAction()));
        press(Keyboard.KEYCODE_DONE);
        // Lets any key delivery queued on the main looper run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(KeyEvent.KEYCODE_ENTER + "/" + KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_ENTER + "/" + KeyEvent.ACTION_UP), keys);
    }

    @Test
    public void hintIsTheOtherScriptsLetter() {
        assertTrue(hints().contains("b"));
        press(188);
        List<String> hints = hints();
        assertTrue(hints.contains("\u0628"));
        assertFalse(hints.contains("b"));
    }

    private List<String> hints() {
        List<String> drawn = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is recorded, so text drawn
        // through any other overload is not seen here.
        kv.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    @Test
    public void longPressOpensPopupLettersThatTypeAsConsonants() {
        // onLongPress returns true when it has handled the press. Idling then lets the popup be
        // shown before the latest popup window is fetched.
        assertTrue(kv.onLongPress(key('s')));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's keyboard view uses the framework id "keyboardView", which is looked up by
        // name at runtime.
        View mini = popup.getContentView().findViewById(
                kv.getResources().getIdentifier("keyboardView", "id", "android"));
        Keyboard letters = ((KeyboardView) mini).getKeyboard();
        // The first popup key should give the consonant followed by the same mark a plain
        // consonant gets, as in the single-b case.
        tap(mini, letters.getKeys().get(0));
        assertEquals("\u0634\u0652", field.getText().toString());
    }
}
