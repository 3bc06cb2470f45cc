/*
 * Builds a vertical column of seek bars, one per band of an Equalizer attached to the output mix,
 * with no layout file. Each bar's progress is offset so that zero is the lowest band level, and
 * any change is written straight to its band. A new Equalizer is created with each view and
 * released when the view is destroyed.
 */
package com.jalretor.india.eq;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * One seek bar per band of an equalizer on the output mix; each sets its band's level.
 */
public final class EqualizerFragment extends Fragment {
  private Equalizer equalizer;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LinearLayout bands = new LinearLayout(getContext());
    bands.setOrientation(LinearLayout.VERTICAL);
    // Priority 0 on audio session 0, the output mix.
    equalizer = new Equalizer(0, 0);
    equalizer.setEnabled(true);
    // Declared final because the listener below captures it.
    final short minLevel = equalizer.getBandLevelRange()[0];
    short maxLevel = equalizer.getBandLevelRange()[1];
    for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
      final short bandIndex = band;
      SeekBar seekBar = new SeekBar(getContext());
      // Progress runs from 0 to max minus min; for a range of -1500 to 1500 the bar spans 0 to
      // 3000, and level 0 sits at progress 1500.
      seekBar.setMax(maxLevel - minLevel);
      // a new equalizer starts flat, every band at level 0
      seekBar.setProgress(-minLevel);
      // The listener is attached after setProgress, so setting the starting position does not call
      // setBandLevel.
      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
          // Fires for code-driven changes as well as user ones; adding minLevel maps progress back
          // into the band-level range.
          equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
      });
      bands.addView(seekBar);
    }
    return bands;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Frees the native effect. onCreateView makes a fresh equalizer, so each view uses its own.
    equalizer.release();
  }
}
