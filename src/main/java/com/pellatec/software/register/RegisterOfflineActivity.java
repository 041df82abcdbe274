/*
 * Screen for typing a 64-character offline activation code on an on-screen hex keypad. A text
 * watcher keeps the field in groups of four with a line break every sixteen characters, and
 * enables the activate button only at full length. Key presses move the cursor past the separators
 * the watcher inserts. A successful applyOfflineCode sets result 99 and closes the screen.
 */
package com.pellatec.software.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.surpad.R;

public class RegisterOfflineActivity extends GeoBaseActivity implements View.OnClickListener {

	private EditText_new inputEdit;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_offline);

		findViewById(R.id.btn_hex_0).setOnClickListener(this);
		findViewById(R.id.btn_hex_1).setOnClickListener(this);
		findViewById(R.id.btn_hex_2).setOnClickListener(this);
		findViewById(R.id.btn_hex_3).setOnClickListener(this);
		findViewById(R.id.btn_hex_4).setOnClickListener(this);
		findViewById(R.id.btn_hex_5).setOnClickListener(this);
		findViewById(R.id.btn_hex_6).setOnClickListener(this);
		findViewById(R.id.btn_hex_7).setOnClickListener(this);
		findViewById(R.id.btn_hex_8).setOnClickListener(this);
		findViewById(R.id.btn_hex_9).setOnClickListener(this);
		findViewById(R.id.btn_hex_a).setOnClickListener(this);
		findViewById(R.id.btn_hex_b).setOnClickListener(this);
		findViewById(R.id.btn_hex_c).setOnClickListener(this);
		findViewById(R.id.btn_hex_d).setOnClickListener(this);
		findViewById(R.id.btn_hex_e).setOnClickListener(this);
		findViewById(R.id.btn_hex_f).setOnClickListener(this);
		findViewById(R.id.btn_hex_f1).setOnClickListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.button_activate).setOnClickListener(this);

		// Stays disabled until the watcher counts exactly 64 characters.
		setViewEnabled(R.id.button_activate, false);
		setupInput();
	}

	private void setupInput() {
		inputEdit = (EditText_new) findViewById(R.id.edit_reg_input);
		inputEdit.addTextChangedListener(new TextWatcher() {
			// Prevents re-entry: clearing and appending below fire afterTextChanged again, and
			// that nested call must not reformat.
			boolean canFormat = true;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (canFormat) {
					canFormat=false;
					//删除空格、换行
					String ss=(s.toString().replace(" ", "").trim()).replaceAll("\\n", "");
					//截取字符串
					if(ss.length()>64)ss=ss.substring(0, 64);
					//更改按钮状态
					if(ss.length()==64) setViewEnabled(R.id.button_activate, true);
					else setViewEnabled(R.id.button_activate, false);
					//每4个空格一次，每16个换行
					StringBuffer newStr=new StringBuffer();
					// Input longer than 64 characters has already been cut to 64, and hex is not
					// checked here. For 0123456789, spaces after the 4th and 8th characters give
					// 0123 4567 89. A full 64 characters give four lines of sixteen with 12 spaces
					// and 4 breaks, 80 characters in all, including a break after the last group.
					for (int k=0;k<ss.length();k++){  
						//每4个空格一次
						newStr.append(ss.charAt(k));
						if (((k+1)%16==0)&& ss.length() >=16*1){  
							newStr.append("\n");
						}  
						else  
						{  
							if (((k+1)%4==0)&& ss.length() >=4*1){  
								newStr.append(" ");  
							}  
						}
					}
				    // Replacing the whole text reformats even the part before the cursor, so
				    // onClick handles cursor placement.
				    s.clear();
					s.append(newStr.toString());
					canFormat=true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int idx;
		// Only the activate branch uses this trimmed text.
		String ss=inputEdit.getText().toString().trim();
		if (v.getId() == R.id.btn_hex_f1) { // 退格键
			idx = inputEdit.getSelectionStart();
			if (idx > 0) {
				// Deleting fires the watcher, so the text read afterwards is already reformatted.
				inputEdit.getText().delete(idx - 1, idx);
				inputEdit.setSelection(idx - 1);
				if(idx==1){  //当光标处为第一个数
					inputEdit.setSelection(0);

				}else{
					// If the character before the new cursor is a space or line break, the cursor
					// moves one more step back and sits before that separator.
					char lastCharacter=inputEdit.getText().toString().charAt(idx-2);
					//跳过空格
					if (lastCharacter==' '||lastCharacter=='\n'){
						inputEdit.setSelection(idx - 2);
					}else{
						inputEdit.setSelection(idx - 1);

					}
				}
			}
		} else if (v.getId() == R.id.btn_back) { // 返回键
			finish();
		} else if (v.getId() == R.id.button_activate) { // 激活按钮
		    // Separators are stripped so that only the code characters reach applyOfflineCode.
		    String ss2=(ss.replace(" ", "").trim()).replaceAll("\\n", "");
			if (RegisterManager.getInstance().applyOfflineCode(ss2)) {
				showToast(getString(R.string.toast_activate_succeed));
				// 99 is the result code the activation screen checks before it refreshes.
				setResult(99);
				finish();
			} else {
				showToast(getString(R.string.toast_activate_fail));
			}
		} else {
			idx = inputEdit.getSelectionStart();
			// The pressed key's tag is the text inserted at the cursor.
			inputEdit.getText().insert(idx, (CharSequence)v.getTag());
			// Below position 78, if the character now at the insert position is a separator added
			// by the watcher, the cursor jumps two places to land past it; otherwise it moves one
			// place.
			if(idx<78){
				char mNextCharacter=inputEdit.getText().toString().charAt(idx);
				//跳过空格
				if (mNextCharacter==' '||mNextCharacter=='\n'){
					inputEdit.setSelection(idx + 2);
				}else{
					inputEdit.setSelection(idx + 1);

				}
			}
		}
	}

}
