/*
 * Builds the options screen on top of ZUOptionsFragment, wiring the base class's delete, share,
 * review, help and partner handlers plus local sound-effect and music toggles. Music state is kept
 * in several places at once: the btnMusic selection, Application's volume flag, ZUSoundManager's
 * background toggle and the "music" entry in the "SoundConfig" preferences. onCreateView sets the
 * initial button states, and onResume then calls setupInterface to resync the music button from
 * Application and the language label and partner logo from ZUConfigManager.
 */
package br.com.belvizo.colecaodescobrindo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import br.com.belvizo.balboa.fragments.ZUOptionsFragment;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.colecaodescobrindo.Application;
import br.com.belvizo.colecaodescobrindo.MainActivity;
import br.com.belvizo.colecaodescobrindo.R;

@SuppressWarnings("UnusedDeclaration")
public class OptionsFragment extends ZUOptionsFragment {

    /**
     * These views are assigned in onCreateView and read later by setupInterface and the music
     * listener, so those must not run before the view exists.
     */
    ImageView btnMusic;
    TextView txtLang;
    /**
     * Cast in onCreate; hosting this fragment in any activity other than MainActivity throws
     * ClassCastException there.
     */
    MainActivity activityContext;
    ImageView imgLogo;
    Switch switchBg;


    public void onCreate( @Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        activityContext = (MainActivity)getActivity();
    }


    public void onResume() {
        super.onResume();
        setupInterface();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_options, container, false);

        view.findViewById(R.id.onClickDelete).setOnClickListener(onClickDeleteContent());
        view.findViewById(R.id.onCLickMusic).setOnClickListener(onClickMusic());
        view.findViewById(R.id.onCLickShare).setOnClickListener(onClickShare());
        view.findViewById(R.id.onCLickReview).setOnClickListener(onClickReview());
        view.findViewById(R.id.onCLickHelp).setOnClickListener(onClickHelp());
        view.findViewById(R.id.onClickBelviZo).setOnClickListener(onClickBelviZo());

        //SFX
        final ImageView switchFx = (ImageView) view.findViewById(R.id.op_btn_sound);
        // The sound-effects icon's selected state mirrors whether effects are enabled.
        switchFx.setSelected(ZUSoundManager.getInstance().isFXEnabled());
        view.findViewById(R.id.onCLickSound).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle first, then read the state back, so the icon shows the new value
                        // rather than the old one.
                        ZUSoundManager.getInstance().toggleFX();
                        switchFx.setSelected(ZUSoundManager.getInstance().isFXEnabled());
                        ZUSoundManager.getInstance().playOpen();
                    }
                }
        );

        //MUSIC
        btnMusic = (ImageView)view.findViewById(R.id.op_btn_music);

        //LANGUAGE
        txtLang = (TextView) view.findViewById(R.id.op_txt_lang);

        //PARTNER
        imgLogo = (ImageView) view.findViewById(R.id.onCLickPartner);
        imgLogo.setOnClickListener(onClickPartner());

        // A Switch built in code and never added to the layout; its checked state is set here and
        // flipped in the music listener.
        switchBg = new Switch(getActivity());
        switchBg.setChecked(ZUSoundManager.getInstance().isBGEnabled());
        // This initial value comes from ZUSoundManager, but onResume runs afterwards and
        // setupInterface overwrites it from Application.getMusicVolumeEnabled(), so Application's
        // flag decides what is shown.
        btnMusic.setSelected(ZUSoundManager.getInstance().isBGEnabled());

        return view;
    }

    private void setupInterface() {

        boolean state = Application.getMusicVolumeEnabled();
        if ( state )
            btnMusic.setSelected(true);
        else
            btnMusic.setSelected(false);

        // Only "pt" and "es" are handled; any other language leaves the label and logo as the
        // layout defines them.
        switch (ZUConfigManager.getInstance().getCurrentLanguage()) {
            case "pt":
                txtLang.setText(R.string.pt);
                imgLogo.setImageResource(R.drawable.op_logo_bubbaysusamigos_pt);
                break;

            case "es":
                txtLang.setText(R.string.es);
                imgLogo.setImageResource(R.drawable.op_logo_bubbaysusamigos_es);
                break;
        }
    }


    private View.OnClickListener onClickMusic() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected button means music is on, so this branch turns it off. toggleBG flips
                // rather than sets, so ZUSoundManager stays in step with the button only if the
                // two agreed before the tap.
                if (btnMusic.isSelected()) {
                    switchBg.setChecked(true);
                    Application.setVolumeMusic(false);
                    btnMusic.setSelected(false);
                    ZUSoundManager.getInstance().toggleBG();
                    Application.pauseSoundGameBg();
                    saveIfMusicEnabled(false);
                } else {
                    // Mirror of the branch above: turns music on, resumes the background track and
                    // stores true.
                    switchBg.setChecked(false);
                    Application.setVolumeMusic(true);
                    btnMusic.setSelected(true);
                    ZUSoundManager.getInstance().toggleBG();
                    Application.playSoundGameBg();
                    saveIfMusicEnabled(true);
                }

                // The click sound plays after either branch.
                ZUSoundManager.getInstance().playOpen();
            }
        };
    }

    /**
     * Stores the choice under the "music" key of the private "SoundConfig" preferences. apply()
     * updates the in-memory values at once and writes to disk in the background.
     */
    private void saveIfMusicEnabled(Boolean isMusicEnabled) {
        SharedPreferences prefs = getActivity().getSharedPreferences("SoundConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("music", isMusicEnabled );
        editor.apply();
    }

    @Override
    protected String getAppName() {
        // Gives the base class null as the app name.
        return null;
    }
}
