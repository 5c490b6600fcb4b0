/*
 * Builds the sound-effects screen: a reverb preset spinner and two circular dials for bass boost
 * and virtualizer strength, all driving effect objects taken from the MusicPlayerService
 * singleton. onCreateView inflates the layout and calls init. init sizes the layouts from the
 * screen and wires the views, then runs setUpPresetReverb and initBassboostAndVirtualizer to fetch
 * the effects and restore saved settings from SharedPreferencesUtil1. After that, each listener
 * callback applies the user's change to its effect and writes it back to the preferences as a
 * string, so the next build of this screen restores the same state.
 */
package special.app.volumebooster.fragment;

import android.media.audiofx.BassBoost;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import special.app.volumebooster.R;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.equilizer.BassboostCircleView;
import special.app.volumebooster.equilizer.SharedPreferencesUtil1;
import special.app.volumebooster.service.MusicPlayerService;

public class VirtualizerFragment extends Fragment {
    /**
     * Inflated root, assigned in onCreateView before init runs, because init and the setup methods
     * look up every child view from it.
     */
    private View view;
    private PresetReverb mPresetReverb;
    private Spinner spinnerReverb;
    private LinearLayout bassboost_layout;
    private RelativeLayout reverb_layout;
    private SharedPreferencesUtil1 sharedPreferencesUtil1;
    private BassboostCircleView bassboostCircleView;
    private BassboostCircleView virtualizerCircleView;
    private BassBoost mBassBoost;
    private Virtualizer mVirtualizer;

    public VirtualizerFragment() {

    }

    private void init() {
        Constant.currentPos = 4;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightS = metrics.heightPixels;
        int widthS = metrics.widthPixels;
        // Must exist before setUpPresetReverb and initBassboostAndVirtualizer, which both read
        // stored values from it.
        sharedPreferencesUtil1 = new SharedPreferencesUtil1(getActivity());
        reverb_layout = view.findViewById(R.id.reverb_layout);
        // Sizes follow the screen. On a 1920 x 1080 px display the reverb row is 1920 / 15 = 128
        // px tall and 540 px wide, and the bass area gets a 128 px top margin and 1920 / 3 = 640
        // px of height.
        reverb_layout.getLayoutParams().height = heightS / 15;
        reverb_layout.getLayoutParams().width = widthS / 2;
        bassboost_layout = view.findViewById(R.id.bassboost_layout);
        // The cast requires the bass area's parent in the layout to be a LinearLayout; any other
        // parent makes this throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bassboost_layout.getLayoutParams();
        layoutParams.setMargins(0, heightS / 15, 0, 0);
        layoutParams.height = heightS / 3;
        spinnerReverb = (Spinner) view.findViewById(R.id.spinner_reverb);

        bassboostCircleView = (BassboostCircleView) view.findViewById(R.id.bb_boosterview);
        virtualizerCircleView = (BassboostCircleView) view.findViewById(R.id.bb_visualizerview);
        virtualizerCircleView.setClickdListener(new VirtualizerClickListener());
        bassboostCircleView.setLabel(getString(R.string.bass_booster));
        virtualizerCircleView.setLabel(getString(R.string.visualizer_effect));
        bassboostCircleView.setLabelSize(getResources().getDimensionPixelSize(R.dimen._12sdp));
        virtualizerCircleView.setLabelSize(getResources().getDimensionPixelSize(R.dimen._12sdp));
        bassboostCircleView.setLabelColor(getResources().getColor(R.color.white));
        virtualizerCircleView.setLabelColor(getResources().getColor(R.color.white));
        bassboostCircleView.setClickdListener(new BassboostClickListener());
        // setUpPresetReverb assigns mPresetReverb and initBassboostAndVirtualizer assigns
        // mBassBoost and mVirtualizer. Both must run before the block below, which calls methods
        // on all three.
        setUpPresetReverb();
        initBassboostAndVirtualizer();
        // With a stored "0", initBassboostAndVirtualizer has just disabled bass boost and the
        // virtualizer, and this block turns them and the reverb back on. With "1" they stay
        // enabled from that method and the reverb is not touched here. Any other value leaves both
        // disabled.
        if (sharedPreferencesUtil1.getTurnOnOffEqualizer().equals("0")) {
            mBassBoost.setEnabled(true);
            mVirtualizer.setEnabled(true);
            virtualizerCircleView.setEnableView(true);
            bassboostCircleView.setEnableView(true);
            mPresetReverb.setEnabled(true);
        }


    }

    class BassboostClickListener implements BassboostCircleView.ClickListener {

        @Override
        public void clickView() {

        }

        @Override
        public void onTouch(boolean checkTouch) {

        }
    }

    class VirtualizerClickListener implements BassboostCircleView.ClickListener {

        @Override
        public void clickView() {

        }

        @Override
        public void onTouch(boolean checkTouch) {

        }
    }

    /**
     * Takes the service's two effect instances and turns each on if it is off. It logs whether
     * strength is supported, restores the saved dial positions and attaches the progress
     * listeners. The final branch then sets the enabled state from the stored switch, overriding
     * the earlier forced enable. Needs sharedPreferencesUtil1 and both circle views, which init
     * assigns first.
     */
    public void initBassboostAndVirtualizer() {
        mBassBoost = MusicPlayerService.getInstance().getmBassbooter();
        mVirtualizer = MusicPlayerService.getInstance().getmVirtualizer();

        if (!mBassBoost.getEnabled()) {
            Log.d("prototype_bassBoost", "enabling Bass Boost");
            mBassBoost.setEnabled(!mBassBoost.getEnabled());
        }
        if (mBassBoost.getStrengthSupported()) {
            Log.d("prototype_bassBoost", "co ho tro");
        } else
            Log.d("prototype_bassBoost", "khong ho tro");
        // The stored progress must be a numeric string, otherwise parseInt throws
        // NumberFormatException. The listener is attached only afterwards, so whatever setProgress
        // reports during the restore cannot reach BassBoostProgressListener.
        bassboostCircleView.setProgress(Integer.parseInt(sharedPreferencesUtil1.getProgressBassBooster()));
        bassboostCircleView.setOnProgressChangedListener(new BassBoostProgressListener());


        if (!mVirtualizer.getEnabled()) {
            Log.d("prototype_bassBoost", "enabling Bass Boost");
            mVirtualizer.setEnabled(!mVirtualizer.getEnabled());
        }
        if (mVirtualizer.getStrengthSupported()) {
            Log.d("prototype_bassBoost", "co ho tro");
        } else
            Log.d("prototype_bassBoost", "khong ho tro");

        virtualizerCircleView.setProgress(Integer.parseInt(sharedPreferencesUtil1.getProgressVirtualizer()));
        virtualizerCircleView.setOnProgressChangedListener(new VirtualizerProgressListener());
        // Only "1" enables both effects and dials here; every other value, including "0", disables
        // them.
        if (sharedPreferencesUtil1.getTurnOnOffEqualizer().equals("1")) {
            virtualizerCircleView.setEnableView(true);
            bassboostCircleView.setEnableView(true);
            mBassBoost.setEnabled(true);
            mVirtualizer.setEnabled(true);
        } else {
            mBassBoost.setEnabled(false);
            mVirtualizer.setEnabled(false);
            virtualizerCircleView.setEnableView(false);
            bassboostCircleView.setEnableView(false);
        }
    }

    class BassBoostProgressListener implements BassboostCircleView.onProgressChangedListener {

        @Override
        public void onProgressChanged(int progress) {
            Log.d("prototype_bassBoost", "bassboostCircleView+onProgressChanged" + progress);
            // Integer math maps dial progress to effect strength: 9 gives 9000 / 18 = 500, 18
            // gives 1000, the top of the platform's 0-1000 strength range, and 1 gives 55 after
            // truncation. Multiplying before dividing keeps that precision.
            mBassBoost.setStrength((short) (progress * 1000 / 18));
            // Saved as a string because initBassboostAndVirtualizer reads it back with parseInt.
            sharedPreferencesUtil1.setProgressBassBooster(progress + "");

        }
    }

    class VirtualizerProgressListener implements BassboostCircleView.onProgressChangedListener {

        @Override
        public void onProgressChanged(int progress) {
            Log.d("prototype_bassBoost", "bb_visualizerview+onProgressChanged" + progress);
            // Same scaling as bass boost; the value is saved under the virtualizer key instead.
            mVirtualizer.setStrength((short) (progress * 1000 / 18));
            sharedPreferencesUtil1.setProgressVirtualizer(progress + "");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself. view
        // must be set before init, which reads from it.
        view = inflater.inflate(R.layout.fragment_virtualizer, container, false);
        init();
        return view;
    }

    /**
     * The order of the seven labels is the spinner position that PresetReverbSelectedListener maps
     * to a preset and stores. Reordering or inserting entries changes which preset each saved
     * index restores.
     */
    public void setUpPresetReverb() {
        ArrayList<String> listItem = new ArrayList<>();
        listItem.add(getResources().getString(R.string.none_visual));
        listItem.add(getResources().getString(R.string.large_hall_visual));
        listItem.add(getResources().getString(R.string.large_room_visual));
        listItem.add(getResources().getString(R.string.medium_hall_visual));
        listItem.add(getResources().getString(R.string.medium_room_visual));
        listItem.add(getResources().getString(R.string.small_room_visual));
        listItem.add(getResources().getString(R.string.plate));
        // Assigned before the selection listener is attached, so any selection callback finds the
        // effect in place.
        mPresetReverb = MusicPlayerService.getInstance().getmReverb();

        ArrayAdapter<String> reverbAdapter;
        reverbAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_revert, listItem);
        reverbAdapter.setDropDownViewResource(R.layout.spinner_show);
        spinnerReverb.setAdapter(reverbAdapter);
        // The saved index, "0" to "6", restores the spinner to the last chosen preset; a
        // non-numeric value makes parseInt throw.
        spinnerReverb.setSelection(Integer.parseInt(sharedPreferencesUtil1.getPresetReverb()));
        spinnerReverb.setOnItemSelectedListener(new PresetReverbSelectedListener());

    }

    class PresetReverbSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only this branch catches exceptions from setPreset. The preference is written first,
            // so "0" stays stored even if setPreset throws; in the other branches an exception
            // propagates to the caller.
            if (position == 0) {
                try {
                    sharedPreferencesUtil1.setPresetReverb("0");
                    mPresetReverb.setPreset(PresetReverb.PRESET_NONE);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            } else if (position == 1) {
                // Each branch saves its index as the string that setUpPresetReverb later feeds to
                // setSelection.
                sharedPreferencesUtil1.setPresetReverb("1");
                mPresetReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
            } else if (position == 2) {
                sharedPreferencesUtil1.setPresetReverb("2");
                mPresetReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
            } else if (position == 3) {
                sharedPreferencesUtil1.setPresetReverb("3");
                mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
            } else if (position == 4) {
                sharedPreferencesUtil1.setPresetReverb("4");
                mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
            } else if (position == 5) {
                sharedPreferencesUtil1.setPresetReverb("5");
                mPresetReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
            } else if (position == 6) {
                sharedPreferencesUtil1.setPresetReverb("6");
                mPresetReverb.setPreset(PresetReverb.PRESET_PLATE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
