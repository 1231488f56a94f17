/*
 * Bottom sheet with continue and cancel labels. Both labels dismiss the sheet; continue then calls
 * onContinue on the SmallerAgeInterface passed to the constructor. When the sheet was built
 * through the empty constructor, it has no callback and that call is skipped.
 */
package delta.com.deltaiautoservice.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.SmallerAgeInterface;
import delta.com.deltaiautoservice.R;

@SuppressLint("ValidFragment")
public class SmallerAgeFragment extends BottomSheetDialogFragment{
    /**
     * The callback stays null when the empty constructor is used, so every use of it is guarded.
     */
    SmallerAgeInterface smallerAgeInterface;

    /**
     * Allows the system to re-create the fragment; an instance built this way can only close
     * itself.
     */
    public SmallerAgeFragment() {
    }

    public SmallerAgeFragment(SmallerAgeInterface smallerAgeInterface) {
        this.smallerAgeInterface = smallerAgeInterface;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getActivity(),R.layout.btm_sht_smaller_age,null);
        dialog.setContentView(contentView);

        TextView lblContinue = contentView.findViewById(R.id.lblContinue);
        TextView lblCancel = contentView.findViewById(R.id.lblCancel);

        lblContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before the callback means the caller's reaction starts with the sheet
                // already going away.
                dismiss();
                // The null check turns continue into a plain dismiss when no callback was
                // supplied.
                if (smallerAgeInterface != null) {
                    smallerAgeInterface.onContinue();
                }
            }
        });
        lblCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet and tells the caller nothing.
                dismiss();
            }
        });
    }
}
