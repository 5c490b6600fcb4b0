/*
 * Builds its view from Visualizer_fragment.randno: each value from 2 to 8 picks a DrawingPanel
 * with a different first argument, and any other value leaves the view null, so the fragment has
 * no UI. Touching the panel toggles two buttons owned by Visualizer_fragment between shown and
 * gone, and cancels that class's pending mRunnable.
 */
package special.app.volumebooster.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class fram2 extends Fragment {

    boolean active = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if(Visualizer_fragment.randno==2)
        {
             view = new DrawingPanel(getActivity(),10,0,0,true);

        } else if(Visualizer_fragment.randno==3)
        {
            view = new DrawingPanel(getActivity(),16,0,0,true);

        }
        else if(Visualizer_fragment.randno==4)
        {
            view = new DrawingPanel(getActivity(),13,0,0,true);

        }
        else if(Visualizer_fragment.randno==5)
        {
            view = new DrawingPanel(getActivity(),15,0,0,true);

        }
        else if(Visualizer_fragment.randno==6)
        {
            view = new DrawingPanel(getActivity(),12,0,0,true);

        }
        else if(Visualizer_fragment.randno==7)
        {
            view = new DrawingPanel(getActivity(),17,0,0,true);

        }
        else if(Visualizer_fragment.randno==8)
        {
            view = new DrawingPanel(getActivity(),18,0,0,true);

        }

        // When randno matched no branch, view is null; the NullPointerException is caught here and
        // null is returned.
        try{
            view.setOnTouchListener(new TouchToggleListener());
        }catch (NullPointerException e){

        }


        return view;
    }

    class TouchToggleListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e("onTouch11","ontouch");
            int action = event.getAction();
            // Only ACTION_DOWN toggles, so one tap flips the state just once, even though move and
            // up events follow.
            if (action == MotionEvent.ACTION_DOWN) {
                ImageButton button = Visualizer_fragment.button;
                // isVisible is a static flag that records the buttons' state: button and buttonpre
                // are always set to the same visibility, and the flag is flipped to match.
                if (Visualizer_fragment.isVisible) {
                    Visualizer_fragment.isVisible = false;
                    button.setVisibility(View.GONE);
                    Visualizer_fragment.buttonpre.setVisibility(View.GONE);
                } else {
                    Visualizer_fragment.isVisible = true;
                    button.setVisibility(View.VISIBLE);
                    Visualizer_fragment.buttonpre.setVisibility(View.VISIBLE);
                }
                // Removes any pending post of Visualizer_fragment.mRunnable from mHandler.
                Visualizer_fragment.mHandler.removeCallbacks(Visualizer_fragment.mRunnable);

                return true;
            }
            // Returning true for every action consumes the whole gesture, so the view keeps
            // receiving the events after ACTION_DOWN.
            return true;
        }
    }

}
