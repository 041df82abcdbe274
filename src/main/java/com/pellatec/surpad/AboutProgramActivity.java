package com.pellatec.surpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatec.base.AppId;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringResources;
import com.pellatec.software.register.ActivateSoftwareActivity;
import com.pellatec.software.update.SoftwareUpdater;

public class AboutProgramActivity extends GeoBaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_about);
		// Must run after setContentView, because every findViewById here looks in that layout.
		bindContent();
	}
	
	private void bindContent() {
		LinearLayout linearlayout = (LinearLayout) this.findViewById(R.id.Version_layout);
		linearlayout.setOnClickListener(this);
		Button return_button = (Button) this.findViewById(R.id.btn_back);
		return_button.setOnClickListener(this);
		this.findViewById(R.id.Register_layout).setOnClickListener(this);

		// Each of the three strings is a format resource that receives the app id's directory
		// suffix as its only argument.
		String version = String.format(getString(R.string.string_version_app), StringResources.appId.getDirSuffix());
		String copyright = String.format(getString(R.string.string_copyright_app), StringResources.appId.getDirSuffix());
		String copyright_en = String.format(getString(R.string.string_copyright_app_en), StringResources.appId.getDirSuffix());
		String company;
		String telephone;
		ImageView imageView = (ImageView)findViewById(R.id.imageView1);
		// Several cases share the geo company and telephone strings and differ only in the logo;
		// any app id not listed, including APP_ID_SURPAD, falls to the default branch.
		switch (StringResources.appId) {
		case APP_ID_Sokkia:
			company = getString(R.string.string_company_app_surpad_sokkia);
			telephone = getString(R.string.string_telephone_app_surpad_sokkia);
			imageView.setImageResource(R.drawable.logo_sokkia);
			break;
		case APP_ID_SURPAD_SOUTH:
			company = getString(R.string.string_company_app_surpad_geo);
			telephone = getString(R.string.string_telephone_app_surpad_geo);
			imageView.setImageResource(R.drawable.logo_south);
			break;
		case APP_ID_SURPAD_Kolida:
			company = getString(R.string.string_company_app_surpad_geo);
			telephone = getString(R.string.string_telephone_app_surpad_geo);
			imageView.setImageResource(R.drawable.logo_kolida);
			break;
		case APP_ID_GEO:
			company = getString(R.string.string_company_app_surpad_geo);
			telephone = getString(R.string.string_telephone_app_surpad_geo);
			imageView.setImageResource(R.drawable.logo_geo);
			break;
		case APP_ID_Topcon_Sokkia:
			company = getString(R.string.string_company_app_surpad_geo);
			telephone = getString(R.string.string_telephone_app_surpad_geo);
			imageView.setImageResource(R.drawable.logo_geo);
			break;
		case APP_ID_FIOFPAD:
			company = getString(R.string.string_company_app_FoifPad);
			telephone = getString(R.string.string_telephone_app_FoifPad);
			imageView.setImageResource(R.drawable.logo_fiofpad);
			break;
		case APP_ID_HEMISPHERE:
			company = getString(R.string.string_company_app_Hemisphere);
			telephone = getString(R.string.string_telephone_app_Hemisphere);
			imageView.setImageResource(R.drawable.logo_hemisphere);
			break;
		case APP_ID_ESURVEY:
			company = getString(R.string.string_company_app_eSurvey);
			// ESURVEY, ESURVEY_ZT and PENTAX leave the telephone empty, which later hides its text
			// view.
			telephone = "";
			imageView.setImageResource(R.drawable.logo_esurvey);
			break;
		case APP_ID_ESURVEY_ZT:
			company = getString(R.string.string_company_app_eSurvey_zt);
			telephone = "";
			imageView.setImageResource(R.drawable.logo_esurvey_zt);
			break;
		// STONEX pairs the eSurvey company string with the default telephone string.
		case APP_ID_STONEX:
			company = getString(R.string.string_company_app_eSurvey);
			telephone = getString(R.string.string_telephone_app_surpad);
			imageView.setImageResource(R.drawable.logo_stonex);
			break;
		case APP_ID_PENTAX:
			company = getString(R.string.string_company_app_Pentax);
			telephone = "";
			imageView.setImageResource(R.drawable.logo_pentax);
			break;
		default:
			company = getString(R.string.string_company_app_surpad);
			telephone = getString(R.string.string_telephone_app_surpad);
			imageView.setImageResource(R.drawable.logo_surpad);
			break;
		}
		// The version suffix is appended after formatting, so it is not part of the format
		// argument.
		setViewText(R.id.textView_version, version + StringResources.versionSuffix);
		setViewText(R.id.textView_copyright, copyright);
		setViewText(R.id.textView_copyright_en, copyright_en);
		setViewText(R.id.textView_Company, company);
		setViewText(R.id.textView_Telephone, telephone);	
		if (telephone.isEmpty()) {
			setViewVisibility(R.id.textView_Telephone, View.GONE);
		}
		if (copyright.isEmpty()) {
			setViewVisibility(R.id.textView_copyright, View.GONE);
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.Version_layout){
			
			// Only these four app ids attempt an online update check; every other id just shows
			// the cannot-connect toast, without trying the server.
			if (StringResources.appId==AppId.APP_ID_SURPAD || 
				StringResources.appId==AppId.APP_ID_ESURVEY ||
				StringResources.appId==AppId.APP_ID_FIOFPAD ||
				StringResources.appId==AppId.APP_ID_Sokkia)
				{
			SoftwareUpdater softwareUpdater = new SoftwareUpdater(this, StringResources.appId.getOsName(), false);
			softwareUpdater.startCheck();
			}
			else {
				showToast(R.string.toast_can_not_connect_to_server, Gravity.CENTER);
			}
		}else if(v.getId() == R.id.btn_back){
			finish();
		}else if(v.getId() == R.id.Register_layout){
			// Opens the activation screen on top of this one without finishing it, so going back
			// returns here.
			Intent regIntent = new Intent(this, ActivateSoftwareActivity.class);
			startActivity(regIntent);
		}
	}

}
