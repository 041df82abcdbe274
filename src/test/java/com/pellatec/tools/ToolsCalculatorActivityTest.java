/*
 * Robolectric tests that drive ToolsCalculatorActivity by clicking its key views and reading its
 * two EditText lines: the input line, which ends up holding the result, and the result line, which
 * takes the finished expression. Each test builds a fresh activity and goes through press, which
 * clicks the keys in order and then advances the main looper before reading. Results are parsed
 * with Double.parseDouble, so they must come out with a dot as the decimal separator.
 */
package com.pellatec.tools;

import android.os.Looper;
import android.widget.EditText;

import com.pellatec.surpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsCalculatorActivityTest {

	/** Presses the keys and returns the input line after the delayed result arrives. */
	private static String press(ToolsCalculatorActivity a, int... keys) {
		for (int k : keys)
			a.findViewById(k).performClick();
		// Robolectric's main looper does not run posted work on its own, so without advancing the
		// clock the delayed result would never reach the input line; 400 ms must cover that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return ((EditText) a.findViewById(R.id.show_input_tv)).getText().toString();
	}

	@Test
	public void multiplicationAndBracketsTakePrecedence() {
		ToolsCalculatorActivity a = Robolectric.buildActivity(ToolsCalculatorActivity.class).setup().get();
		// 2+3*4 = 14, not 20
		assertEquals(14.0, Double.parseDouble(press(a, R.id.btn_two, R.id.btn_add, R.id.btn_three,
				R.id.btn_multiply, R.id.btn_four, R.id.btn_equal)), 1e-9);
		// The result line takes the expression as typed, ending in "=".
		assertEquals("2+3*4=", ((EditText) a.findViewById(R.id.show_result_tv)).getText().toString());
		// Clearing between cases keeps one expression from running into the next.
		a.findViewById(R.id.btn_clear).performClick();
		// (2+3)*4 = 20; 9-6/3 = 7 (the open bracket is closed by "=")
		assertEquals(20.0, Double.parseDouble(press(a, R.id.btn_brackets_left, R.id.btn_two, R.id.btn_add,
				R.id.btn_three, R.id.btn_brackets_right, R.id.btn_multiply, R.id.btn_four, R.id.btn_equal)), 1e-9);
		a.findViewById(R.id.btn_clear).performClick();
		assertEquals(7.0, Double.parseDouble(press(a, R.id.btn_nine, R.id.btn_sub, R.id.btn_six,
				R.id.btn_divide, R.id.btn_three, R.id.btn_equal)), 1e-9);
	}

	@Test
	public void divisionByZeroIsAnError() {
		ToolsCalculatorActivity a = Robolectric.buildActivity(ToolsCalculatorActivity.class).setup().get();
		// the failed expression moves up and the input line shows the error
		assertEquals("error", press(a, R.id.btn_five, R.id.btn_divide, R.id.btn_zero, R.id.btn_equal));
		// The divide key shows as "÷" in the echoed expression.
		assertEquals("5÷0=", ((EditText) a.findViewById(R.id.show_result_tv)).getText().toString());
	}

	@Test
	public void functionTakesItsWholeBracket() {
		ToolsCalculatorActivity a = Robolectric.buildActivity(ToolsCalculatorActivity.class).setup().get();
		// cos(1-1) = cos 0 = 1, not cos(1)-1
		assertEquals(1.0, Double.parseDouble(press(a, R.id.btn_cos, R.id.btn_one, R.id.btn_sub, R.id.btn_one,
				R.id.btn_equal)), 1e-9);
	}

	@Test
	public void fractionalResultUnderACommaLocale() {
		Locale old = Locale.getDefault();
		// The default locale is set before the activity is built, so a comma-decimal locale is in
		// force for all its formatting.
		Locale.setDefault(Locale.GERMANY);
		try {
			ToolsCalculatorActivity a = Robolectric.buildActivity(ToolsCalculatorActivity.class).setup().get();
			assertEquals(0.25, Double.parseDouble(press(a, R.id.btn_one, R.id.btn_divide, R.id.btn_four,
					R.id.btn_equal)), 1e-9);
		} finally {
			// Restored in finally so later tests in the same JVM keep the old default even if the
			// assertion fails.
			Locale.setDefault(old);
		}
	}
}
