/*
 * Runs a button-driven calculator. Each key press adds text to the input field and, in step, a
 * token to the tokens list, while inputState records the kind of input that came last and decides
 * which keys are accepted next. Open brackets are counted in bracketDepth, so a ")" is refused
 * when no bracket is open and missing ones are added on equals. Pressing equals evaluates the
 * tokens with an operand stack and an operator stack, where every enclosing bracket raises an
 * operator's precedence by 4. The outcome reaches the screen only through resultHandler, which
 * after 300 ms shows either the rounded result or "error".
 */
package com.pellatec.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Implements the click listener itself, so one onClick serves every keypad button.
 */
public class ToolsCalculatorActivity extends GeoBaseActivity implements
		View.OnClickListener {

	private EditText resultView;
	/**
	 * Shows the expression being typed, the result after equals, or "error". It reads "0" when
	 * empty, and several append methods replace that "0" instead of adding to it.
	 */
	private EditText inputView;

	/**
	 * Kind of the last accepted input, checked by every append method to refuse keys that would
	 * form an invalid expression, such as a digit right after π or ")". Input_Point means the
	 * current number already has a decimal point, and the state stays Input_Point while more
	 * digits follow.
	 */
	private InputType inputState = InputType.Input_Null;

	/**
	 * Tokens matching the displayed text. A number is built up digit by digit in one token, and
	 * each function key adds its function token plus a "(" token. After a successful evaluation
	 * the list holds only the result, as one DOUBLE_TYPE token.
	 */
	private List<InputItem> tokens;

	/**
	 * Precedence of the operator about to be pushed, set by calculateTokens just before each
	 * pushOperator call: bracketWeight plus 1 for + and -, 2 for * and ÷, 3 for √, and 4 for tan,
	 * cos and sin.
	 */
	private int precedence;

	/**
	 * Extra precedence from the brackets that enclose the current token during evaluation, 4 for
	 * each open bracket.
	 */
	private int bracketWeight;
	private double rightOperand;
	private double leftOperand;
	/**
	 * Count of "(" typed but not yet closed. addToken raises it, and a ")" token or the deletion
	 * of a "(" lowers it; clearing resets it to 0. It must stay in step with the tokens.
	 */
	private int bracketDepth = 0;

	/**
	 * Evaluation stacks, emptied at the start of each calculation. pushOperator pushes and pops
	 * precedenceStack and operatorStack together, so entries at the same depth belong together.
	 */
	private Stack<Double> operandStack = new Stack<Double>();
	private Stack<Integer> precedenceStack = new Stack<Integer>();
	private Stack<ItemType> operatorStack = new Stack<ItemType>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_calculator);
		initViews();
	}

	private void initViews() {
		resultView = (EditText) findViewById(R.id.show_result_tv);
		inputView = (EditText) findViewById(R.id.show_input_tv);

		// Input type 0 (TYPE_NULL) keeps a keyboard from typing into these fields, so all text
		// comes from the keypad handlers.
		inputView.setInputType(0);
		resultView.setInputType(0);

		setClickListener(R.id.btn_sqrt, this);
		setClickListener(R.id.btn_brackets_left, this);
		setClickListener(R.id.btn_brackets_right, this);
		setClickListener(R.id.btn_delete, this);
		setClickListener(R.id.btn_clear, this);
		setClickListener(R.id.btn_pi, this);
		setClickListener(R.id.btn_seven, this);
		setClickListener(R.id.btn_eight, this);
		setClickListener(R.id.btn_nine, this);
		setClickListener(R.id.btn_divide, this);
		setClickListener(R.id.btn_tan, this);
		setClickListener(R.id.btn_four, this);
		setClickListener(R.id.btn_five, this);
		setClickListener(R.id.btn_six, this);
		setClickListener(R.id.btn_multiply, this);
		setClickListener(R.id.btn_cos, this);
		setClickListener(R.id.btn_one, this);
		setClickListener(R.id.btn_two, this);
		setClickListener(R.id.btn_three, this);
		setClickListener(R.id.btn_sub, this);
		setClickListener(R.id.btn_sin, this);
		setClickListener(R.id.btn_zero, this);
		setClickListener(R.id.btn_point, this);
		setClickListener(R.id.btn_equal, this);
		setClickListener(R.id.btn_add, this);
		setClickListener(R.id.btn_back, this);

		// The list must exist before clearAll runs, because resetInput clears it.
		tokens = new ArrayList<InputItem>();
		clearAll();
	}

	/**
	 * Sends each button to its handler. The handlers check inputState themselves, so a key that is
	 * not allowed at this point is ignored there rather than here.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_seven:
		case R.id.btn_eight:
		case R.id.btn_nine:
		case R.id.btn_four:
		case R.id.btn_five:
		case R.id.btn_six:
		case R.id.btn_one:
		case R.id.btn_two:
		case R.id.btn_three:
		case R.id.btn_zero:
			appendDigit(view.getId());
			break;
		case R.id.btn_point:
			appendPoint();
			break;
		case R.id.btn_pi: // pi
			appendPi();
			break;
		case R.id.btn_add:
			appendAddOperator();
			break;
		case R.id.btn_sub:
			appendSubOperator();
			break;
		case R.id.btn_multiply:
			appendMultiplyOperator();
			break;
		case R.id.btn_divide:
			appendDivideOperator();
			break;
		case R.id.btn_brackets_left:
			appendLeftBracket();
			break;
		case R.id.btn_brackets_right:
			appendRightBracket();
			break;
		case R.id.btn_sqrt:
			appendSqrt();
			break;
		case R.id.btn_tan:
			appendTan();
			break;
		case R.id.btn_cos:
			appendCos();
			break;
		case R.id.btn_sin:
			appendSin();
			break;
		case R.id.btn_delete:
			deleteLastInput();
			break;
		case R.id.btn_clear:
			clearAll();
			break;
		case R.id.btn_equal:
			onEqualsPressed();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
	/**
	 * Removes the last visible input together with its token. After an error it resets first.
	 * After a result (Equal) it does nothing, so a shown result can only be cleared or continued
	 * with an operator.
	 */
	private void deleteLastInput() {

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		if (inputState == InputType.Equal) {
			return;
		}

		String input = inputView.getText().toString();

		// current text length > 1
		// remove last input number but "0"
		// input state change to previous status
		if (input.length() > 1) {
			// The Tan, Cos and Sin states occur here only through updateInputStateFromTokens,
			// after the "(" following a function has been removed. The three letters of the name
			// are then cut, so "1+tan(" becomes "1+" with one press.
			if (inputState == InputType.Input_Operator_Tan
					|| inputState == InputType.Input_Operator_Cos
					|| inputState == InputType.Input_Operator_Sin) {
				inputView.setText(input.substring(0, input.length() - 3));
				// If the text held only the function name, nothing is left, so the field goes back
				// to "0".
				if (input.length() == 3) {
					inputView.setText("0");
				}
			} else {
				inputView.setText(input.substring(0, input.length() - 1));
			}
			// For a multi-digit number this trims one character from its token instead of removing
			// the whole token.
			removeLastToken();
		} else {
			// With one character left, the whole expression goes, so the state is reset directly
			// instead of through removeLastToken.
			inputView.setText("0");
			inputState = InputType.Input_Null;
			tokens.clear();
			bracketDepth = 0;
		}
	}

	/**
	 * Evaluates only when the expression ends in an operand (number, point, π or ")") and has
	 * tokens. An expression ending in an operator or an open "(" is left unchanged.
	 */
	private void onEqualsPressed() {
		if ((inputState == InputType.Input_Number
				|| inputState == InputType.Input_Operator_Bracket_Right
				|| inputState == InputType.Input_Point
				|| inputState == InputType.Input_Pi)
				&& tokens.size() > 0) {
			// Closes every open bracket in both the text and the tokens. Each added ")" token
			// lowers bracketDepth, which ends the loop; for example "2*(3+4" becomes "2*(3+4)".
			while (bracketDepth > 0) {
				String input = inputView.getText().toString();
				inputView.setText(input + ")");
				inputView.setSelection(inputView.getText().length());
				addToken(InputType.Input_Operator_Bracket_Right, ")");
			}
			clearResultView();
			showEqualsWithAnimation();
			calculateTokens();
		}
	}

	/**
	 * Digits are refused after π, after ")" and after a shown result, because no operator would
	 * separate them from the new number.
	 */
	private void appendDigit(int id) {

		if (inputState == InputType.Input_Pi
				|| inputState == InputType.Input_Operator_Bracket_Right
				|| inputState == InputType.Equal) {
			return;
		}

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		String text = getDigitText(id);
		String input = inputView.getText().toString();
		// The placeholder "0" is replaced instead of being kept as a leading digit.
		if ("0".equals(input)) {
			inputView.setText(text);
		} else {
			inputView.setText(input + text);
		}
		inputView.setSelection(inputView.getText().length());

		addToken(InputType.Input_Number, text);
	}

	/**
	 * Refused when the current number already has a point (Input_Point), and in the same cases as
	 * digits.
	 */
	private void appendPoint() {

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Pi
				|| inputState == InputType.Input_Operator_Bracket_Right
				|| inputState == InputType.Equal) {
			return;
		}

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		String input = inputView.getText().toString();
		// After an operator or bracket, a point starts a new number, so a "0" is shown before it:
		// "2+" becomes "2+0.". In Input_Null the field already shows "0", so it becomes "0.".
		if (inputState != InputType.Input_Null
				&& inputState != InputType.Input_Number) {
			input += "0";
		}
		inputView.setText(input + ".");
		inputView.setSelection(inputView.getText().length());

		addToken(InputType.Input_Point, ".");
	}

	/**
	 * π is a complete operand, so it is refused wherever an operand cannot start.
	 */
	private void appendPi() {

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Operator_Bracket_Right
				|| inputState == InputType.Input_Pi
				|| inputState == InputType.Equal) {
			return;
		}

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		String input = inputView.getText().toString();
		if (inputState == InputType.Input_Null) {
			inputView.setText("π");
		} else {
			inputView.setText(input + "π");
		}
		inputView.setSelection(inputView.getText().length());

		addToken(InputType.Input_Pi, "π");

	}

	/**
	 * Binary operators are accepted only after an operand or after a shown result. An operator at
	 * the start or a second operator in a row is ignored. After Equal, the text and tokens hold
	 * the last result, so "+" continues from it.
	 */
	private void appendAddOperator() {
		// After an error, resetInput sets the state to Input_Null, which the check below refuses,
		// so this key only clears the error.
		if (inputState == InputType.ERROR) {
			resetInput();
		}

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Pi
				|| inputState == InputType.Equal
				|| inputState == InputType.Input_Operator_Bracket_Right) {
			String input = inputView.getText().toString();
			inputView.setText(input + "+");
			inputView.setSelection(inputView.getText().length());

			addToken(InputType.Input_Operator_Add, "+");
		}
	}

	/**
	 * Same acceptance rule as appendAddOperator, so a "-" at the start of an expression is
	 * ignored.
	 */
	private void appendSubOperator() {
		if (inputState == InputType.ERROR) {
			resetInput();
		}

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Pi
				|| inputState == InputType.Equal
				|| inputState == InputType.Input_Operator_Bracket_Right) {
			String input = inputView.getText().toString();
			inputView.setText(input + "-");
			inputView.setSelection(inputView.getText().length());

			addToken(InputType.Input_Operator_Sub, "-");
		}
	}

	private void appendMultiplyOperator() {
		if (inputState == InputType.ERROR) {
			resetInput();
		}

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Pi
				|| inputState == InputType.Equal
				|| inputState == InputType.Input_Operator_Bracket_Right) {
			String input = inputView.getText().toString();
			inputView.setText(input + "*");
			inputView.setSelection(inputView.getText().length());

			addToken(InputType.Input_Operator_Multiply, "*");
		}
	}

	private void appendDivideOperator() {
		if (inputState == InputType.ERROR) {
			resetInput();
		}

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Pi
				|| inputState == InputType.Equal
				|| inputState == InputType.Input_Operator_Bracket_Right) {
			String input = inputView.getText().toString();
			// Division is shown as "÷"; evaluation uses only the token type.
			inputView.setText(input + "÷");
			inputView.setSelection(inputView.getText().length());

			addToken(InputType.Input_Operator_Divide, "÷");
		}
	}

	/**
	 * √ is a prefix operator, so it may only start an operand: at the beginning, after an
	 * operator, or after any "(" including the one a function key adds. A second √ in a row is
	 * refused.
	 */
	private void appendSqrt() {

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Operator_Bracket_Right
				|| inputState == InputType.Input_Pi
				|| inputState == InputType.Equal
				|| inputState == InputType.Input_Operator_Sqrt) {
			return;
		}

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		String input = inputView.getText().toString();
		if (inputState == InputType.Input_Null || input.equals("0")) {
			inputView.setText("√");
		} else {
			inputView.setText(input + "√");
		}
		inputView.setSelection(inputView.getText().length());

		addToken(InputType.Input_Operator_Sqrt, "√");
	}

	/**
	 * Shows "tan(" but adds two tokens, tan and "(". This leaves inputState at
	 * Input_Operator_Bracket_Left and bracketDepth one higher. The angle is in radians, because
	 * evaluation uses Math.tan.
	 */
	private void appendTan() {

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Operator_Bracket_Right
				|| inputState == InputType.Equal
				|| inputState == InputType.Input_Pi) {
			return;
		}

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		String input = inputView.getText().toString();
		if (inputState == InputType.Input_Null || input.equals("0")) {
			inputView.setText("tan(");
		} else {
			inputView.setText(input + "tan(");
		}
		inputView.setSelection(inputView.getText().length());

		addToken(InputType.Input_Operator_Tan, "tan");
	}

	/**
	 * Same rules and token pair as appendTan, using Math.cos.
	 */
	private void appendCos() {

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Operator_Bracket_Right
				|| inputState == InputType.Equal
				|| inputState == InputType.Input_Pi) {
			return;
		}

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		String input = inputView.getText().toString();
		if (inputState == InputType.Input_Null || input.equals("0")) {
			inputView.setText("cos(");
		} else {
			inputView.setText(input + "cos(");
		}
		inputView.setSelection(inputView.getText().length());

		addToken(InputType.Input_Operator_Cos, "cos");
	}

	/**
	 * Same rules and token pair as appendTan, using Math.sin.
	 */
	private void appendSin() {

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Operator_Bracket_Right
				|| inputState == InputType.Equal
				|| inputState == InputType.Input_Pi) {
			return;
		}

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		String input = inputView.getText().toString();
		if (inputState == InputType.Input_Null || input.equals("0")) {
			inputView.setText("sin(");
		} else {
			inputView.setText(input + "sin(");
		}
		inputView.setSelection(inputView.getText().length());

		addToken(InputType.Input_Operator_Sin, "sin");
	}

	/**
	 * Accepted where an operand could start. There is no implied multiplication, so "2(" is
	 * refused.
	 */
	private void appendLeftBracket() {

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Operator_Bracket_Right
				|| inputState == InputType.Equal
				|| inputState == InputType.Input_Pi) {
			return;
		}

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		String input = inputView.getText().toString();
		if (inputState == InputType.Input_Null || input.equals("0")) {
			inputView.setText("(");
		} else {
			inputView.setText(input + "(");
		}
		inputView.setSelection(inputView.getText().length());

		addToken(InputType.Input_Operator_Bracket_Left, "(");
	}

	/**
	 * Accepted only after an operand and only while bracketDepth is above 0, so a ")" never closes
	 * more brackets than were opened and "()" cannot form.
	 */
	private void appendRightBracket() {

		if (inputState == InputType.ERROR) {
			resetInput();
		}

		if (inputState == InputType.Input_Point
				|| inputState == InputType.Input_Number
				|| inputState == InputType.Input_Pi
				|| inputState == InputType.Input_Operator_Bracket_Right) {
			if (bracketDepth > 0) {
				String input = inputView.getText().toString();
				inputView.setText(input + ")");
				inputView.setSelection(inputView.getText().length());

				addToken(InputType.Input_Operator_Bracket_Right, ")");
			}
		}
	}

	/**
	 * Updates tokens, inputState and bracketDepth for one input; callers update the text
	 * themselves. A digit joins the last token when the state shows a number is in progress. Every
	 * other input becomes a new token.
	 */
	private void addToken(InputType type, String text) {

		switch (type) {
		case Input_Null:
			break;
		case Input_Number:
			if (inputState == InputType.Input_Number) {
				if (tokens.size() > 0) {
					InputItem last = tokens.get(tokens.size() - 1);
					last.setInput(last.getInput() + text);
					last.setType(ItemType.INT_TYPE);
				} else {
					InputItem item = new InputItem(text, ItemType.INT_TYPE);
					tokens.add(item);
				}
			} else if (inputState == InputType.Input_Point) {
				if (tokens.size() > 0) {
					InputItem last = tokens.get(tokens.size() - 1);
					last.setInput(last.getInput() + text);
					last.setType(ItemType.DOUBLE_TYPE);
				} else {
					InputItem item = new InputItem("0" + text,
							ItemType.DOUBLE_TYPE);
					tokens.add(item);
				}
			} else {
				// Any other state means a new number starts here.
				InputItem item = new InputItem(text, ItemType.INT_TYPE);
				tokens.add(item);
				inputState = InputType.Input_Number;
			}
			break;
		case Input_Point:
			// A point right after digits joins that number. Otherwise it starts a new token "0.",
			// for example after "+".
			if (inputState == InputType.Input_Number && tokens.size() > 0) {
				InputItem last = tokens.get(tokens.size() - 1);
				last.setInput(last.getInput() + text);
				last.setType(ItemType.DOUBLE_TYPE);

				inputState = InputType.Input_Point;
			} else {
				InputItem item = new InputItem("0" + text, ItemType.DOUBLE_TYPE);
				tokens.add(item);
				inputState = InputType.Input_Point;
			}
			break;
		case Input_Pi:
			tokens.add(new InputItem(text, ItemType.PI_TYPE));
			inputState = InputType.Input_Pi;
			break;

		case Input_Operator_Add:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Add_TYPE));
			inputState = InputType.Input_Operator_Add;
			break;

		case Input_Operator_Sub:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Sub_TYPE));
			inputState = InputType.Input_Operator_Sub;
			break;

		case Input_Operator_Multiply:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Multiply_TYPE));
			inputState = InputType.Input_Operator_Multiply;
			break;

		case Input_Operator_Divide:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Divide_TYPE));
			inputState = InputType.Input_Operator_Divide;
			break;

		case Input_Operator_Sqrt:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Sqrt_TYPE));
			inputState = InputType.Input_Operator_Sqrt;
			break;

		case Input_Operator_Tan:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Tan_TYPE));
			inputState = InputType.Input_Operator_Tan;
			// The recursive call adds the function's "(" token, raises bracketDepth and sets the
			// state to Input_Operator_Bracket_Left.
			addToken(InputType.Input_Operator_Bracket_Left, "(");
			break;

		case Input_Operator_Cos:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Cos_TYPE));
			inputState = InputType.Input_Operator_Cos;
			addToken(InputType.Input_Operator_Bracket_Left, "(");
			break;

		case Input_Operator_Sin:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Sin_TYPE));
			inputState = InputType.Input_Operator_Sin;
			addToken(InputType.Input_Operator_Bracket_Left, "(");
			break;

		case Input_Operator_Bracket_Left:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Bracket_Left_TYPE));
			inputState = InputType.Input_Operator_Bracket_Left;
			bracketDepth++;
			break;

		case Input_Operator_Bracket_Right:
			tokens.add(new InputItem(text, ItemType.OPERATOR_Bracket_Right_TYPE));
			inputState = InputType.Input_Operator_Bracket_Right;
			bracketDepth--;
			break;

		case Equal:
			break;

		case ERROR:
			break;
		}
	}

	private void clearAll() {
		clearResultView();
		resetInput();
	}

	private void clearResultView() {
		resultView.setText("");
	}

	/**
	 * Clears only the input side. resultView keeps its text, so after an error it still shows the
	 * failed expression.
	 */
	private void resetInput() {
		inputView.setText("0");
		inputState = InputType.Input_Null;
		tokens.clear();
		bracketDepth = 0;
	}

	/**
	 * The "=" becomes part of the text that resultHandler later copies to resultView.
	 */
	private void showEqualsWithAnimation() {
		inputView.setText(inputView.getText() + "=");
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.screen_anim);
		inputView.startAnimation(animation);
	}

	/**
	 * Undoes the last input on the token side. A number token loses one character and is removed
	 * only when it becomes empty; any other token is removed whole. It reads the last token
	 * without checking for an empty list, and deleteLastInput calls it only when more than one
	 * character is shown.
	 */
	private void removeLastToken() {
		InputItem item = tokens.get(tokens.size() - 1);

		if (item.getType() == ItemType.INT_TYPE) {
			String input = item.getInput().substring(0,
					item.getInput().length() - 1);
			if ("".equals(input)) {
				tokens.remove(item);
				updateInputStateFromTokens();
			} else {
				item.setInput(input);
				inputState = InputType.Input_Number;
			}
		} else if (item.getType() == ItemType.DOUBLE_TYPE) {
			String input = item.getInput().substring(0,
					item.getInput().length() - 1);
			if ("".equals(input)) {
				tokens.remove(item);
				updateInputStateFromTokens();
			} else {
				// Deleting back from "1.5" gives "1." in Input_Point and then "1" in Input_Number,
				// after which a point may be typed again.
				if (input.contains(".")) {
					item.setInput(input);
					inputState = InputType.Input_Point;
				} else {
					item.setInput(input);
					inputState = InputType.Input_Number;
				}
			}
		} else {
			// Removing a bracket token reverses its effect on bracketDepth.
			if (item.getType() == ItemType.OPERATOR_Bracket_Left_TYPE) {
				bracketDepth--;
			} else if (item.getType() == ItemType.OPERATOR_Bracket_Right_TYPE) {
				bracketDepth++;
			}
			tokens.remove(item);
			updateInputStateFromTokens();
		}
	}

	private void updateInputStateFromTokens() {
		if (tokens.size() > 0) {
			InputItem item = tokens.get(tokens.size() - 1);
			// The type code of the new last token gives the state, so key gating continues as if
			// that token had just been typed.
			inputState = InputType.fromCode(item.getType().getCode());
			// A function token is never left without its "(". Once the "(" is gone,
			// deleteLastInput runs again in this state and removes the name from the text and the
			// token from the list.
			if (inputState == InputType.Input_Operator_Tan
					|| inputState == InputType.Input_Operator_Sin
					|| inputState == InputType.Input_Operator_Cos) {
				deleteLastInput();
			}
		} else {
			inputState = InputType.Input_Null;
		}
	}

	/**
	 * Evaluates the tokens in one pass from left to right. Operands go on operandStack. Each
	 * operator goes through pushOperator, which first applies any stacked operator of equal or
	 * higher precedence. Brackets push nothing and only shift bracketWeight. The remaining
	 * operators are then applied, and the single value left is sent to resultHandler.
	 */
	private void calculateTokens() {
		operandStack.clear();
		precedenceStack.clear();
		operatorStack.clear();

		precedence = 0;

		bracketWeight = 0;

		for (int tokenCursor = 0; tokenCursor < tokens.size(); tokenCursor++) {
			InputItem item = tokens.get(tokenCursor);

			switch (item.getType()) {
			case OPERATOR_Add_TYPE: {
				// For 2+3*4, "+" is pushed at 1 and "*" at 2. Since 1 < 2, nothing is applied
				// early, and the final loop gives 3*4 = 12, then 2+12 = 14.
				precedence = bracketWeight + 1;
				pushOperator(item.getType());
				break;
			}
			case OPERATOR_Sub_TYPE: {
				precedence = bracketWeight + 1;
				pushOperator(item.getType());
				break;
			}
			case OPERATOR_Multiply_TYPE: {
				precedence = bracketWeight + 2;
				pushOperator(item.getType());
				break;
			}
			case OPERATOR_Divide_TYPE: {
				precedence = bracketWeight + 2;
				pushOperator(item.getType());
				break;
			}
			// √ is pushed before its operand exists and is applied later. For √4+1, the "+" at 1
			// applies √ (3) to 4, giving 2+1 = 3.
			case OPERATOR_Sqrt_TYPE: {
				precedence = bracketWeight + 3;
				pushOperator(item.getType());
				break;
			}
			// A function token comes before its "(", so it gets the weight from outside the
			// bracket. In sin(1+2), sin is at 4 and "+" at 5, so the sum is formed before sin is
			// applied.
			case OPERATOR_Tan_TYPE: {
				precedence = bracketWeight + 4;
				pushOperator(item.getType());
				break;
			}
			case OPERATOR_Cos_TYPE: {
				precedence = bracketWeight + 4;
				pushOperator(item.getType());
				break;
			}
			case OPERATOR_Sin_TYPE: {
				precedence = bracketWeight + 4;
				pushOperator(item.getType());
				break;
			}
			// Each open bracket lifts every operator inside it by 4, above any operator outside it.
			// For 2*(3+4) the "*" gets 2 and the "+" gets 5, so "+" waits on the stack and is
			// applied first at the end: 2*7 = 14.
			case OPERATOR_Bracket_Left_TYPE: {
				bracketWeight += 4;
				break;
			}
			case OPERATOR_Bracket_Right_TYPE: {
				bracketWeight -= 4;
				break;
			}
			case INT_TYPE:
			case DOUBLE_TYPE:
				operandStack.push(GeoMath.toDouble(item.getInput()));
				break;
			case PI_TYPE:
				operandStack.push(Math.PI);
				break;
			default:
				break;
			}
		}
		// apply the operators still left on the stack
		while (operatorStack.size() > 0) {
			// pushOperator keeps precedences strictly rising from bottom to top, so popping
			// applies the highest remaining operator first.
			switch (operatorStack.pop()) {
			case OPERATOR_Add_TYPE: {
				rightOperand = operandStack.pop();
				leftOperand = operandStack.pop();
				operandStack.push(rightOperand + leftOperand);
				break;
			}
			case OPERATOR_Sub_TYPE: {
				rightOperand = operandStack.pop();
				leftOperand = operandStack.pop();
				// The lower stack entry is the left side: for 8-3, the 3 is popped first as
				// rightOperand.
				operandStack.push(leftOperand - rightOperand);
				break;
			}
			case OPERATOR_Multiply_TYPE: {
				rightOperand = operandStack.pop();
				leftOperand = operandStack.pop();
				operandStack.push(leftOperand * rightOperand);
				break;
			}
			case OPERATOR_Divide_TYPE: {
				rightOperand = operandStack.pop();
				// A zero divisor posts the ERROR message and returns, so no result message
				// follows.
				if (rightOperand == 0) {
					resultHandler.sendMessageDelayed(
							resultHandler.obtainMessage(InputType.ERROR
									.getCode()), 300);
					return;
				}
				leftOperand = operandStack.pop();
				operandStack.push(leftOperand / rightOperand);
				break;
			}
			case OPERATOR_Sqrt_TYPE: {
				leftOperand = operandStack.pop();
				// A negative operand under √ is reported the same way.
				if (leftOperand < 0) {
					resultHandler.sendMessageDelayed(
							resultHandler.obtainMessage(InputType.ERROR
									.getCode()), 300);
					return;
				}
				operandStack.push(Math.sqrt(leftOperand));
				break;
			}
			case OPERATOR_Tan_TYPE: {
				leftOperand = operandStack.pop();
				operandStack.push(Math.tan(leftOperand));
				break;
			}
			case OPERATOR_Cos_TYPE: {
				leftOperand = operandStack.pop();
				operandStack.push(Math.cos(leftOperand));
				break;
			}
			case OPERATOR_Sin_TYPE: {
				leftOperand = operandStack.pop();
				operandStack.push(Math.sin(leftOperand));
				break;
			}
			}
		}

		leftOperand = operandStack.pop();

		// Results above 7.3E306 are reported as an error instead of being shown.
		if (leftOperand > 7.3E306) {
			resultHandler.sendMessageDelayed(
					resultHandler.obtainMessage(InputType.ERROR.getCode()), 300);
		} else {
			// The tokens become the rounded result as one DOUBLE_TYPE token. String.valueOf keeps
			// a trailing ".0", so 2*(3+4) shows "14.0".
			tokens.clear();
			tokens.add(new InputItem(String.valueOf(roundNumber(leftOperand)),
					ItemType.DOUBLE_TYPE));
			resultHandler.sendMessageDelayed(resultHandler.obtainMessage(0),
					300);
		}
	}

	/**
	 * Applies every stacked operator whose precedence is equal to or higher than the new one, each
	 * on the top one or two operands, and then pushes the new operator. Applying equal levels
	 * first makes chains left-associative: for 8-3-2, the second "-" applies 8-3 = 5, and the
	 * final loop gives 5-2 = 3.
	 */
	private void pushOperator(ItemType operatorType) {
		if (!precedenceStack.isEmpty() || !operatorStack.isEmpty()) {
			if (precedenceStack.peek() >= precedence) {

				while (!precedenceStack.isEmpty()
						&& precedenceStack.peek() >= precedence) {
					precedenceStack.pop();
					switch (operatorStack.pop()) {
					case OPERATOR_Add_TYPE: {
						rightOperand = operandStack.pop();
						leftOperand = operandStack.pop();

						operandStack.push(rightOperand + leftOperand);
						break;
					}
					case OPERATOR_Sub_TYPE: {
						rightOperand = operandStack.pop();
						leftOperand = operandStack.pop();

						operandStack.push(leftOperand - rightOperand);
						break;
					}
					case OPERATOR_Multiply_TYPE: {
						rightOperand = operandStack.pop();
						leftOperand = operandStack.pop();

						operandStack.push(leftOperand * rightOperand);
						break;
					}
					case OPERATOR_Divide_TYPE: {
						rightOperand = operandStack.pop();
						// A zero divisor posts ERROR and returns without pushing operatorType.
						if (rightOperand == 0) {
							resultHandler
									.sendMessageDelayed(
											resultHandler
													.obtainMessage(InputType.ERROR
															.getCode()), 300);
							return;
						}
						leftOperand = operandStack.pop();

						operandStack.push(leftOperand / rightOperand);
						break;
					}
					case OPERATOR_Sqrt_TYPE: {
						leftOperand = operandStack.pop();
						if (leftOperand < 0) {
							resultHandler.sendMessageDelayed(
									resultHandler.obtainMessage(InputType.ERROR
											.getCode()), 300);
							return;
						}

						operandStack.push(Math.sqrt(leftOperand));
						break;
					}
					case OPERATOR_Tan_TYPE: {
						leftOperand = operandStack.pop();

						operandStack.push(Math.tan(leftOperand));
						break;
					}
					case OPERATOR_Cos_TYPE: {
						leftOperand = operandStack.pop();

						operandStack.push(Math.cos(leftOperand));
						break;
					}
					case OPERATOR_Sin_TYPE: {
						leftOperand = operandStack.pop();

						operandStack.push(Math.sin(leftOperand));
						break;
					}
					}
				}
				precedenceStack.push(precedence);
				operatorStack.push(operatorType);
			} else {
				precedenceStack.push(precedence);
				operatorStack.push(operatorType);
			}
		} else {
			precedenceStack.push(precedence);
			operatorStack.push(operatorType);
		}
	}

	/**
	 * Rounds to at most 13 decimal places by formatting and parsing back, so 0.30000000000000004
	 * from 0.1+0.2 becomes 0.3. US symbols keep "." as the decimal separator in any locale so
	 * Double.parseDouble can read the text, and the pattern adds no grouping separators.
	 */
	public double roundNumber(double num) {
		DecimalFormat format = new DecimalFormat("0.#############",
				new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(format.format(num));
	}

	/**
	 * Receives the outcome of calculateTokens after its 300 ms delay, on the thread that created
	 * the activity. Code 0 carries a result and the ERROR code a failure.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// an earlier error message may already have cleared the tokens
				if (tokens.isEmpty()) {
					return;
				}
				// In the Equal state, delete does nothing, only the four operators are accepted,
				// and they continue from the result.
				inputState = InputType.Equal;
				resultView.setText(inputView.getText());
				inputView.setText(tokens.get(0).getInput());
			} else if (msg.what == InputType.ERROR.getCode()) {
				// The failed expression stays in resultView. The next input or delete key resets
				// the input because the state is ERROR.
				resultView.setText(inputView.getText());
				resetInput();
				inputState = InputType.ERROR;
				inputView.setText("error");
			}
		}
	};
}
