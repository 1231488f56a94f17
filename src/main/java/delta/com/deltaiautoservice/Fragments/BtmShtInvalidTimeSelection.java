/*
 * Bottom sheet that offers two choices after a time pick. setupDialog inflates the
 * btm_sheet_invalid_time layout and wires its two labels: cancel only closes the sheet, while
 * select-time closes it and then calls onTimeSelection on the callback passed to the constructor.
 */
package delta.com.deltaiautoservice.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.TimeSelectionInterface;
import delta.com.deltaiautoservice.R;

@SuppressLint("ValidFragment")
public class BtmShtInvalidTimeSelection extends BottomSheetDialogFragment{
    /**
     * Caller-supplied callback, set only by the constructor; the select-time label relies on it
     * being non-null.
     */
    TimeSelectionInterface timeSelectionInterface;

    public BtmShtInvalidTimeSelection(TimeSelectionInterface timeSelectionInterface) {
        this.timeSelectionInterface = timeSelectionInterface;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getActivity(),R.layout.btm_sheet_invalid_time,null);
        dialog.setContentView(contentView);

        TextView lblCancel = contentView.findViewById(R.id.lblCancelInvalidTime);
        TextView lblSelectTime = contentView.findViewById(R.id.lblSelectTimeInvalidTime);

        lblCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        lblSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the sheet is already closing when the caller reacts, for
                // example by opening another picker, so two sheets are not stacked.
                dismiss();
                timeSelectionInterface.onTimeSelection();
            }
        });



    }
}
