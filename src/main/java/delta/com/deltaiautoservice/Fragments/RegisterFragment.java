/*
 * Fragment that shows one image and one line of text. The two-argument constructor stores both
 * values in the arguments Bundle, onCreate copies them into fields, and onCreateView applies them
 * to imgLogo and lblText. Because the values live in the arguments, they also reach a copy that
 * the system re-creates through the empty constructor.
 */
package delta.com.deltaiautoservice.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import delta.com.deltaiautoservice.R;

public class RegisterFragment extends Fragment {

    @SuppressLint("ValidFragment")
    public RegisterFragment(int resId, String string) {
        Bundle args = new Bundle();
        args.putInt("resId", resId);
        args.putString("string", string);
        setArguments(args);
    }

    /**
     * Used when the system re-creates the fragment; the values then come from the saved arguments.
     */
    public RegisterFragment() {
    }

    private int resId;
    private String string;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate. A missing "resId" yields 0 and a missing "string"
        // yields null.
        this.resId = getArguments().getInt("resId");
        this.string = getArguments().getString("string");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_register, container, false);

        ImageView imgLogo = v.findViewById(R.id.imgLogo);
        TextView lblText = v.findViewById(R.id.lblText);
        // The resource becomes the view's background rather than its image source, so it is
        // stretched to the view's bounds.
        imgLogo.setBackgroundResource(this.resId);
        lblText.setText(this.string);



        return v;
    }
}
