/*
 * Represents one selectable service row: the four descriptive strings are fixed at construction,
 * while a check flag that starts at false can be flipped by the listener built in the constructor
 * or set directly through setChecked.
 */
package delta.com.deltaiautoservice.Pojo;

import android.view.View;
import android.widget.CheckBox;

import delta.com.deltaiautoservice.R;

public class BookService{
    private String serviceName,serviceId,serviceDesc,serviceRate;
    private boolean mCheckState = false;

    public View.OnClickListener mRowItemData_ClickListener;

    public BookService(String serviceId, String serviceName, String serviceDesc, String serviceRate) {
        this.serviceName = serviceName;
        this.serviceId = serviceId;
        this.serviceDesc = serviceDesc;
        this.serviceRate = serviceRate;

        // The listener is created per instance, so each row toggles only its own flag; it changes
        // mCheckState and does not touch the CheckBox widget's displayed state.
        mRowItemData_ClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CheckBox cb = view.findViewById(R.id.cbSelectService);

                // The toggle is skipped when neither the clicked view nor any view inside it has
                // that id, or when the view is not in touch mode.
                if (cb != null && cb.isInTouchMode())
                    setChecked(!getChecked());
            }
        };
    }

    public boolean getChecked()
    {
        return mCheckState;
    }

    public void setChecked(boolean checkState)
    {
        mCheckState = checkState;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getServiceRate() {
        return serviceRate;
    }
}
