/*
 * Shows a settings screen that reads each option from the app's private SharedPreferences,
 * reflects it in a checkbox, seek bar or spinner, and writes every change straight back with
 * commit(). The sound checkbox also shows or hides the sound title, subtitle, ringtone spinner and
 * volume bar. The flashlight option is hidden on devices without a camera flash. The ringtone
 * spinner is filled from the system ringtone list before its stored index is applied. All state
 * lives in the preferences under OverAllPrefs keys and the literal "claps" key, and onCreate sets
 * each control's value before attaching its listener.
 */
package com.rennoto.claptofindphone;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SettingsView extends Activity {
	private ImageView moreApps, back;
	private SharedPreferences prefs;
	private SeekBar claps, volume;
	private CheckBox soundCheck, vibrateCheck, flashlightCheck;
	private Spinner ringtone;
	private TextView soundTitle, soundSubtitle, clapsinfo, open;
	
	private Context context = this;
	private ImageView[] imgsViews = new ImageView[4];
	private List<String> ringtonesNames = new ArrayList<String>();
	private List<Uri> ringtonesUri = new ArrayList<Uri>();

	/**
	 * Syncs the sound checkbox and the four sound-related views with the stored SOUND flag. It
	 * runs before the checkbox listener is attached, so this setChecked call does not write back
	 * to the preferences.
	 */
	private void updateSoundInfo() {
		if (prefs.getBoolean(OverAllPrefs.SOUND, OverAllPrefs.SOUND_DEF)) {
			soundCheck.setChecked(true);
			soundTitle.setVisibility(View.VISIBLE);
			soundSubtitle.setVisibility(View.VISIBLE);
			ringtone.setVisibility(View.VISIBLE);
			volume.setVisibility(View.VISIBLE);
		} else {
			soundCheck.setChecked(false);
			soundTitle.setVisibility(View.GONE);
			soundSubtitle.setVisibility(View.GONE);
			ringtone.setVisibility(View.GONE);
			volume.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Walks the system ringtone cursor and appends each title and its Uri to two parallel lists,
	 * so entry i of ringtonesNames matches entry i of ringtonesUri. The saved spinner position
	 * therefore indexes both lists. Each Uri is the row's base Uri column plus "/" plus its id.
	 * The lists are only ever appended to here.
	 */
	public void getNotifications() {
	    RingtoneManager manager = new RingtoneManager( this );	        
	    manager.setType( RingtoneManager.TYPE_RINGTONE );
	    Cursor cursor = manager.getCursor();

	    while ( cursor.moveToNext() ) {
	        String notificationTitle = cursor.getString( RingtoneManager.TITLE_COLUMN_INDEX );
	        Uri ring = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX)+ "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
	        ringtonesUri.add(ring);
	        ringtonesNames.add(notificationTitle);
	    }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingsview);
		
		// Every listener below writes into this one preferences file with commit(), which writes
		// synchronously before returning.
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// init views
		soundTitle = findViewById(R.id.w);
		soundSubtitle = findViewById(R.id.a);
		clapsinfo = findViewById(R.id.rr);
		ringtone = findViewById(R.id.z);
		claps = findViewById(R.id.ff);
		volume = findViewById(R.id.g);
		soundCheck = findViewById(R.id.q);
		vibrateCheck = findViewById(R.id.f);
		flashlightCheck = findViewById(R.id.radioButton3);
	
		// sound
		updateSoundInfo();
		// Each toggle persists SOUND and shows or hides the same four views that updateSoundInfo
		// manages, so the screen and the stored flag stay in step.
		soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean(OverAllPrefs.SOUND, isChecked).commit();
				if (isChecked) {
					soundTitle.setVisibility(View.VISIBLE);
					soundSubtitle.setVisibility(View.VISIBLE);
					ringtone.setVisibility(View.VISIBLE);
					volume.setVisibility(View.VISIBLE);
				} else {
					soundTitle.setVisibility(View.GONE);
					soundSubtitle.setVisibility(View.GONE);
					ringtone.setVisibility(View.GONE);
					volume.setVisibility(View.GONE);
				}
			}
		});

		// vibrate
		if (prefs.getBoolean(OverAllPrefs.VIBRATE, OverAllPrefs.VIBRATE_DEF)) {
			vibrateCheck.setChecked(true);
		} else {
			vibrateCheck.setChecked(false);
		}
		vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean(OverAllPrefs.VIBRATE, isChecked).commit();
			}
		});

		// flashlight
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
			if (prefs.getBoolean(OverAllPrefs.FLASHLIGHT, OverAllPrefs.FLASHLIGHT_DEF)) {
				flashlightCheck.setChecked(true);
			} else {
				flashlightCheck.setChecked(false);
			}
			flashlightCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					prefs.edit().putBoolean(OverAllPrefs.FLASHLIGHT, isChecked).commit();
				}
			});
		} else {
			flashlightCheck.setVisibility(View.GONE);
		}
		
		// volume
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The bar runs from 0 to the music stream's maximum index, so VOLUME stores a stream
		// volume step. When nothing is stored yet, it starts at the maximum.
		volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volume.setProgress(prefs.getInt(OverAllPrefs.VOLUME, volume.getMax()));
		volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress,
	                boolean fromUser) {
	            // This listener is attached after setProgress, so only later changes reach it.
	            // Every step of a drag commits, leaving the final position stored.
	            prefs.edit().putInt(OverAllPrefs.VOLUME, progress).commit();
	        }
	    });
		
		// ringtone
		getNotifications();
		ringtone.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ringtonesNames));
		// The stored position refers to ringtonesNames, which getNotifications must already have
		// filled, or the selection has no entries to point at.
		ringtone.setSelection(prefs.getInt(OverAllPrefs.RINGTONE, OverAllPrefs.RINGTONE_DEF));
	    ringtone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> arg0, View arg1,
	                int position, long id) {
	        	// The position is stored rather than the Uri, so it is read back by index into the
	        	// ringtone lists.
	        	prefs.edit().putInt(OverAllPrefs.RINGTONE, position).commit();
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        	// With nothing selected, the spinner falls back to the first ringtone and stores
	        	// index 0.
	        	ringtone.setSelection(0);
	        	prefs.edit().putInt(OverAllPrefs.RINGTONE, 0).commit();
	        }
	    });
	    
	    // sensitivity
	    int sensitivity = prefs.getInt("claps", 1);
	    claps.setProgress(sensitivity-1);
	    if (sensitivity == 1) {
			clapsinfo.setText("Sensitivity: High");
		} else if (sensitivity == 2) {
			clapsinfo.setText("Sensitivity: Medium");
		} else if (sensitivity == 3) {
			clapsinfo.setText("Sensitivity: Low");
		}
		claps.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Converts the position back to the stored scale: progress 2 stores 3 and shows
				// "Low".
				prefs.edit().putInt("claps", progress+1).commit();
				if (progress+1 == 1) {
					clapsinfo.setText("Sensitivity: High");
				} else if (progress+1 == 2) {
					clapsinfo.setText("Sensitivity: Medium");
				} else if (progress+1 == 3) {
					clapsinfo.setText("Sensitivity: Low");
				}
			}
		});
	    
	}
	

}
