/*
 * Sets up the receiver as a base station: link type, correction format, base id, antenna height,
 * GGA interval, output rate, satellite systems and Single or Repeat mode. onCreate switches the
 * shared GPS config to base work mode and replaces its settings with a copy of the receiver's,
 * then binds views, fills both spinners and shows the config. The link spinner's set button opens
 * the network or radio sub-screen, and the coordinate and antenna buttons are enabled only in
 * Repeat mode. OK validates the antenna height and the base id range of the chosen format, writes
 * the form into the config, queues the device commands built from it, stores the config and opens
 * the command send screen.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.BaseMode;
import com.pellatec.device.config.CorrectionFormat;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.WorkMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;

public class SouthBaseSetActivity extends GeoBaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener
{	
	/**
	 * Holds the Single and Repeat buttons; onCheckedChanged tells them apart by view tag, not by
	 * id.
	 */
	private RadioGroup typeGroup;
	private RadioButton singleRadio;
	private RadioButton repeatRadio;
	
	/**
	 * Correction format choices; the list source is picked in initSpinners.
	 */
	private Spinner diffSpinner; 
	/**
	 * Link choices; positions 0, 1 and 2 mean Network, UHF and extended serial port throughout
	 * this class.
	 */
	private Spinner linkSpinner;
	
	/* Current config */
	AppConfig config = null;
    /**
     * Repeat-mode base position held without antenna height: onCreate subtracts it and
     * validateAndSave adds it back. Example: stored altitude 105.2 with antenna height 1.8 gives
     * 103.4 here, saved again as 105.2 if unchanged.
     */
    BLHCoord baseCoord = new BLHCoord();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.south_base_set);
        
		// Work mode and settings are set on the returned object at once, before any user action.
		config = GpsConfigManager.getInstance().getGpsConfig();
		config.workMode = WorkMode.Base;
		config.settings = new Settings(ReceiverState.getInstance().settings.settings);
		
		// Order matters: the views must be bound before initSpinners sets adapters and before
		// showConfig selects items.
		bindViews();
		
		initSpinners();
		// Filled before showConfig, which zeroes it again when the mode is Single.
		baseCoord.setDLatitude(config.baseConfig.position.getDLatitude());
		baseCoord.setDLongitude(config.baseConfig.position.getDLongitude());
		baseCoord.setDAltitude(config.baseConfig.position.getDAltitude() - GpsConfigManager.getInstance().getAntenna().getAntennaHeight());

		showConfig();
	}
	
	private void initSpinners()
	{
		ArrayAdapter<CharSequence> adapter = null;
		// Uses the format names reported in the receiver state if present; otherwise a fixed
		// resource list whose positions selectDiffPattern hardcodes.
		if (ReceiverState.getInstance().settings.baseConfig.diffPatterns == null)
		{
	        adapter = ArrayAdapter.createFromResource(this, R.array.diff_pattern, android.R.layout.simple_spinner_item);
		}
		else
		{
			adapter =  new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item,
					ReceiverState.getInstance().settings.baseConfig.diffPatterns);
		}
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.data_link_south_base, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        diffSpinner.setAdapter(adapter);
        
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkSpinner.setAdapter(adapter1);
	}
	
    private void bindViews()
    {
        Button btn = (Button) findViewById(R.id.button_OK);
        if (btn != null)
            btn.setOnClickListener(this);
       
        btn = (Button) findViewById(R.id.button_Cannel);
        if (btn != null)
            btn.setOnClickListener(this);
        
        btn = (Button) findViewById(R.id.button1);
        if (btn != null)
            btn.setOnClickListener(this);
        
        btn = (Button) findViewById(R.id.button2);
        if (btn != null)
            btn.setOnClickListener(this);
        
        btn = (Button) findViewById(R.id.btn_set);
        if (btn != null)
            btn.setOnClickListener(this);
        
        typeGroup = (RadioGroup) findViewById(R.id.radiogroup1);
        if (typeGroup != null)
        {
        	typeGroup.setOnCheckedChangeListener(this);
        }
        
        singleRadio = (RadioButton) findViewById(R.id.radioButton1);
        repeatRadio = (RadioButton) findViewById(R.id.radioButton2);
        
        diffSpinner = (Spinner) findViewById(R.id.spinner2);
        linkSpinner = (Spinner) findViewById(R.id.spinner1);
        if (linkSpinner != null)
        {
        	linkSpinner.setOnItemSelectedListener(this);
        }
    }
    
    /**
     * Show the config
     */
    private void showConfig()
    {
        // An unknown link type is shown as UHF, position 1, matching the fallback in
        // validateAndSave.
        if (config.settings.linkType == ExtendType.Network)
        {
        	linkSpinner.setSelection(0);
        }
        else if (config.settings.linkType == ExtendType.UHF)
        {
        	linkSpinner.setSelection(1);
        }
        else if (config.settings.linkType == ExtendType.ExtendSerialPort)
        {
        	linkSpinner.setSelection(2);
        }
        else
        {
        	linkSpinner.setSelection(1);
        }
    	setToggleChecked(R.id.mTogBtn_Gps, config.ntripConfig.gps);
    	setToggleChecked(R.id.mTogBtn_Glnass, config.ntripConfig.glonass);
    	setToggleChecked(R.id.mTogBtn_BeiDou, config.ntripConfig.beidou);
    	setToggleChecked(R.id.mTogBtn_SBAS, config.ntripConfig.sbas);
    	setToggleChecked(R.id.mTogBtn_Galileo, config.ntripConfig.galileo);

    	setViewText(R.id.edittext4, String.valueOf(config.outputConfig.rate));

        selectDiffPattern();
        setViewText(R.id.edittext1, config.baseConfig.baseId);
        setViewText(R.id.edittext2, String.valueOf(config.baseConfig.antennaHeight));
        setViewText(R.id.edittext_GGA, String.valueOf(config.baseConfig.ggaInterval));

        // Single mode disables the coordinate and antenna buttons and zeroes baseCoord, so
        // switching to Repeat starts from 0,0,0 unless the coordinate screen returns a point.
        if (config.baseConfig.mode == BaseMode.Single)
        {
            typeGroup.check(singleRadio.getId());
            singleRadio.setChecked(true);
            
            setViewEnabled(R.id.button1, false);
            setViewEnabled(R.id.button2, false);
            
            baseCoord.setDLatitude(0.0);
            baseCoord.setDLongitude(0.0);
            baseCoord.setDAltitude(0.0);

        }
        else
        {
            typeGroup.check(repeatRadio.getId());
            repeatRadio.setChecked(true);
            
            setViewEnabled(R.id.button1, true);
            setViewEnabled(R.id.button2, true);
        } 
    }

	 /**
     * Select the diff pattern
     */
    private void selectDiffPattern()
    {
    	// With receiver-reported names the position is found by parsing them; otherwise the format
    	// maps to a fixed position. Example: RTCA selects 4, and a format not listed leaves the
    	// selection as it is.
    	if (ReceiverState.getInstance().settings.baseConfig.diffPatterns != null)
    	{
    		int i = findDiffPatternIndex();
    		diffSpinner.setSelection(i);
    	}
    	else
    	{
    		switch (config.outputConfig.format)
        	{
        	case RTCM3:
        		diffSpinner.setSelection(0);
        		break;
        	case CMR:
        		diffSpinner.setSelection(1);
        		break;
        	case RTCA:
        		diffSpinner.setSelection(4);
        		break;
        	case RTCM_RTK:
        		diffSpinner.setSelection(2);
        		break;
        	case RTCM_RTD:
        		diffSpinner.setSelection(3);
        		break;
        	case NOVATELX:
        		diffSpinner.setSelection(5);
        		break;
        	case RTCM32:
        		diffSpinner.setSelection(6);
        		break;
        	case sCMRx:
        		diffSpinner.setSelection(7);
        		break;
        	default:
        		break;
        	}
    	}
    }
    
    /**
     * Scans the names in order and returns the first whose parsed format equals the configured
     * one, or 0 if none does. Example: {"RTCM30","CMR","RTCM32"} with RTCM32 gives 2, and with
     * RTCA gives 0.
     */
    private int findDiffPatternIndex()
    {
    	int i = 0;
    	for (i=0; i<ReceiverState.getInstance().settings.baseConfig.diffPatterns.length; ++i)
    	{
    		CorrectionFormat format = parseDiffFormat(
    				ReceiverState.getInstance().settings.baseConfig.diffPatterns[i]);
    		if (format == config.outputConfig.format)
    		{
    			break;
    		}
    	}
    	if (i < ReceiverState.getInstance().settings.baseConfig.diffPatterns.length)
    	{
    		return i;
    	}
    	else
    	{
    		return 0;
    	}
    }

	/**
	 * Writes the mode into the receiver state's base config and greys or restores the two mode
	 * buttons; config.baseConfig.mode is set later in validateAndSave from the radio buttons.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) 
	{		
		RadioButton rb = (RadioButton)findViewById(group.getCheckedRadioButtonId());
		
		String tag = (String)rb.getTag();
		
		if (tag.equals("tag1"))
		{
			ReceiverState.getInstance().settings.baseConfig.mode = BaseMode.Single;
	            
            setViewEnabled(R.id.button1, false);
            setViewEnabled(R.id.button2, false);
            setViewTextColor(R.id.button1, Color.GRAY);
            setViewTextColor(R.id.button2, Color.GRAY);
        }
        else if (tag.equals("tag2"))
        {
        	ReceiverState.getInstance().settings.baseConfig.mode = BaseMode.Repeat;
            setViewEnabled(R.id.button1, true);
            setViewEnabled(R.id.button2, true);
            setViewTextColor(R.id.button1, Color.BLACK);
            setViewTextColor(R.id.button2, Color.BLACK);
		}
	}
	
	/**
	 * Labels the set button with the chosen link name and stores the link type; the button is
	 * disabled for extended serial port because openLinkSettings has no screen for it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int index, long id)
	{
		setViewText(R.id.btn_set, this.getResources().getStringArray(R.array.data_link_south_base)[index]);		
		switch(index)
		{
		case 0: //net work
			config.settings.linkType = ExtendType.Network;
			setViewEnabled(R.id.btn_set, true);
			break;
		case 1: //data link
			config.settings.linkType = ExtendType.UHF;
			setViewEnabled(R.id.btn_set, true);
			break;
		case 2: //serial extend
			config.settings.linkType = ExtendType.ExtendSerialPort;
			setViewEnabled(R.id.btn_set, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}

	/**
	 * OK only applies and sends after validation passes; a failed check leaves the screen open
	 * with a dialog.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btn_set:
		{
			openLinkSettings();
			break;
		}
		case R.id.button_OK:
		{
			if (validateAndSave())
        	{
				applyAndSend();
        	}
			break;
		}
		case R.id.button_Cannel:
		{
			finish();
			break;
		}
		case R.id.button1:
		{
			// Passes the current baseCoord as point_B, point_L and point_H with request code 2;
			// the answer comes back in onActivityResult.
			Intent intent = new Intent();
	        intent.setClass(SouthBaseSetActivity.this, BaseCoordinateSetActivity.class);
	        
	        intent.putExtra("point_B", baseCoord.getDLatitude());
	        intent.putExtra("point_L", baseCoord.getDLongitude());
	        intent.putExtra("point_H", baseCoord.getDAltitude());

	        startActivityForResult(intent,2);

	        break;
		}
		case R.id.button2:
		{
			Intent intent = new Intent();
	        intent.setClass(SouthBaseSetActivity.this, SetBaseAntennaActivity.class);

	        startActivity(intent);
	        
	        break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Open the link settings
	 */
	private void openLinkSettings()
	{
		// Only Network and UHF have sub-screens; any other link type starts nothing.
		Intent intent = null;
		switch(config.settings.linkType)
		{
		case Network:
		{
			intent = new Intent();
			intent.setClass(this, SouthBaseNetworkSetActivity.class);
			break;
		}
		case UHF:
		{
			intent = new Intent();
			intent.setClass(this, SouthRadioSetActivity.class);
			break;
		}
		default:
			break;
		}
		
		if (intent != null)
		{
			startActivity(intent);
		}

	}
	
	/**
	 * Show an error dialog
	 * @param message - The message
	 */
	private void showErrorDialog(String message)
	{
		// The dialog cannot be cancelled by touching outside or pressing back, so only its OK
		// button closes it.
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(message)
		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		})
		.show();
	}

	/**
	 * Validate and save the config
	 * @return boolean - If the config is valid
	 */
	private boolean validateAndSave()
	{
        // Antenna height must lie within 0 to 99.9 inclusive; otherwise nothing is written to
        // config.
        double ant_h_def = GeoMath.parseDouble(getViewText(R.id.edittext2));
        if((ant_h_def > 99.9) || (ant_h_def < 0)) 
        {
        	this.showErrorDialog(getString(R.string.prompt_podp_limit));
        	return false;
        }

        String baseIdString = getViewText(R.id.edittext1);
        int baseId = GeoMath.parseInt(baseIdString);
        Object selectedPattern = diffSpinner.getSelectedItem();
        // The format comes from the selected spinner text; with no selection the current format is
        // kept. Text that parseDiffFormat does not know gives NONE, which skips the id range
        // checks.
        CorrectionFormat format = (selectedPattern != null) ? parseDiffFormat(selectedPattern.toString()) : config.outputConfig.format;
        // Allowed base ids per format: CMR 0-31, RTCM RTK and RTD 0-1023, RTCM3 and RTCM32 0-4095;
        // other formats are not range-checked. Example: CMR with id 40 is rejected.
        if ((format == CorrectionFormat.CMR) && ((baseId < 0) || (baseId > 31))||
        		((format == CorrectionFormat.RTCM_RTK)&&((baseId < 0)||(baseId > 1023))) ||
        		((format == CorrectionFormat.RTCM_RTD)&&((baseId < 0)||(baseId > 1023))) ||
        		((format == CorrectionFormat.RTCM3)&&((baseId < 0)||(baseId > 4095))) ||
        		((format == CorrectionFormat.RTCM32)&&((baseId < 0)||(baseId > 4095))))
        {
        	this.showErrorDialog(StringResources.getString(R.string.string_base_id_over_limit)
        			+"\r\n\r\n"+ StringResources.getString(R.string.string_base_id_range)
        			+"\r\n    RTCM23: 0-1023"
        			+"\r\n    RTCM3: 0-4095"
        			+"\r\n    RTCM3.2: 0-4095"
        			+"\r\n    CMR:0-31\r\n");
            return false;
        }

        // Fields are written only after both checks pass, so rejected input leaves config
        // untouched.
        config.ntripConfig.gps = isToggleChecked(R.id.mTogBtn_Gps);
        config.ntripConfig.glonass = isToggleChecked(R.id.mTogBtn_Glnass);
        config.ntripConfig.beidou = isToggleChecked(R.id.mTogBtn_BeiDou);
        config.ntripConfig.sbas = isToggleChecked(R.id.mTogBtn_SBAS);
        config.ntripConfig.galileo = isToggleChecked(R.id.mTogBtn_Galileo);
        
        config.outputConfig.format = format;
        config.outputConfig.rate = GeoMath.parseInt(getViewText(R.id.edittext4));

        // The id is stored as typed, while the range check above used the parsed number.
        config.baseConfig.baseId = baseIdString;
        config.baseConfig.antennaHeight = ant_h_def;
        config.baseConfig.ggaInterval = GeoMath.parseInt(getViewText(R.id.edittext_GGA));
        // Only Repeat copies baseCoord into the position, adding the antenna height back; Single
        // keeps the stored position.
        if (singleRadio.isChecked())
        {
            config.baseConfig.mode = BaseMode.Single;
        }
        else if (repeatRadio.isChecked())
        {
        	config.baseConfig.mode = BaseMode.Repeat;
        	config.baseConfig.position.setDLongitude(baseCoord.getDLongitude());
        	config.baseConfig.position.setDLatitude(baseCoord.getDLatitude());
        	config.baseConfig.position.setDAltitude(baseCoord.getDAltitude() + 
		   			GpsConfigManager.getInstance().getAntenna().getAntennaHeight());
        }
        
        // The link type is read again from the spinner position, and an unexpected position falls
        // back to UHF.
        if (linkSpinner.getSelectedItemPosition() == 0)
        {
        	config.settings.linkType = ExtendType.Network;
        }
        else if (linkSpinner.getSelectedItemPosition() == 1)
        {
        	config.settings.linkType = ExtendType.UHF;
        }
        else if (linkSpinner.getSelectedItemPosition() == 2)
        {
        	config.settings.linkType = ExtendType.ExtendSerialPort;
        }
        else
        {
        	config.settings.linkType = ExtendType.UHF;
        }

        return true;
	}
	
	/**
	 * Matches case-insensitively and accepts aliases such as RTCM30 or RTCM3 for RTCM3; any other
	 * text gives NONE.
	 */
	private CorrectionFormat parseDiffFormat(String descString)
	{
		CorrectionFormat format = CorrectionFormat.NONE;
		if (descString.equalsIgnoreCase("RTCM30")||descString.equalsIgnoreCase("RTCM3"))
		{
			format = CorrectionFormat.RTCM3;
        }
        else if(descString.equalsIgnoreCase("CMR"))
        {
        	format =  CorrectionFormat.CMR;
        }
        else if(descString.equalsIgnoreCase("RTCA"))
        {
        	format =  CorrectionFormat.RTCA;
        }
        else if (descString.equalsIgnoreCase("RTCM(RTK)")||descString.equalsIgnoreCase("RTCM2"))
        {
        	format =  CorrectionFormat.RTCM_RTK;
        }
        else if (descString.equalsIgnoreCase("RTCM(RTD)")||descString.equalsIgnoreCase("DGPS"))
        {
        	format =  CorrectionFormat.RTCM_RTD;
        }
        else if(descString.equalsIgnoreCase("NOVATELX"))
        {
        	format =  CorrectionFormat.NOVATELX;
        }
        else if(descString.equalsIgnoreCase("RTCM32"))
        {
        	format =  CorrectionFormat.RTCM32;
        }
        else if(descString.equalsIgnoreCase("sCMRx"))
        {
        	format = CorrectionFormat.sCMRx;
        }
        else if(descString.equalsIgnoreCase("ROX"))
        {
        	format = CorrectionFormat.ROX;
        }
        else if(descString.equalsIgnoreCase("CMR+") || descString.equalsIgnoreCase("CMRPLUS"))
        {
        	format = CorrectionFormat.CMRPlus;
        }
        
        return format;
	}

	
	/**
	 * Apply the config and send to the device
	 */
	private void applyAndSend()
	{
			// The command queue is replaced only when a list is built, but the config is stored
			// and the receiver state's settings replaced with a new AppConfig either way.
			ArrayList<Command> commands = 
				DeviceProtocol.getInstance().buildFullConfigCommands(config.baseConfig, config.outputConfig, config.settings, config.ntripConfig);
			if (commands != null)
			{
				CommandQueue.getInstance().setQueue(commands);
			}
			
			GpsConfigManager.getInstance().setGpsConfig(config);
	        GpsConfigManager.getInstance().reloadDefaultConfig();
	        ReceiverState.getInstance().settings = new AppConfig(config);
	        
	        Intent intent = new Intent();
	        intent.setClass(SouthBaseSetActivity.this, CommandSendActivity.class);
	        startActivity(intent);
	        
	        finish();		
	}
		
	/**
	 * Only result code 10 for request 2 updates baseCoord; a missing extra becomes 0.0.
	 */
	@Override
	protected void onActivityResult(int requestCode,  int resultCode,  Intent intent)
	{
		if(intent != null)
		{		    		    
			if((resultCode == 10) && (requestCode == 2))
			{
			
				baseCoord.setDLatitude(intent.getDoubleExtra("point_B", 0.0));
				baseCoord.setDLongitude(intent.getDoubleExtra("point_L", 0.0));
				baseCoord.setDAltitude(intent.getDoubleExtra("point_H", 0.0));
				
			}

			super.onActivityResult(requestCode, resultCode, intent);
			
		}

	
	}

}
