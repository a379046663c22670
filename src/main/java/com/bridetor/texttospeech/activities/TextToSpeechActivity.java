/*
 * Activity that only calls the base onCreate and inflates the activity_text_to_speech layout as
 * its content.
 */
package com.bridetor.texttospeech.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetor.texttospeech.R;

/**
 * Activity hosting the text-to-speech screen.
 */
public class TextToSpeechActivity extends AppCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_text_to_speech);
  }
}
