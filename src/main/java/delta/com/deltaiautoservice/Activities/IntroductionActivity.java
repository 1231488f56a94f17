/*
 * Runs a swipeable onboarding walkthrough on the welcome library: configuration() returns eight
 * pages, each an anonymous FragmentWelcomePage whose fragment() creates a RegisterFragment with
 * one illustration and one caption, all on the same yellow background. The order of the page calls
 * is the order the user sees them, and the final builder options let the user swipe past the last
 * page, use previous and next buttons, or skip.
 */
package delta.com.deltaiautoservice.Activities;

import android.support.v4.app.Fragment;

import com.stephentuso.welcome.FragmentWelcomePage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

import delta.com.deltaiautoservice.Fragments.RegisterFragment;
import delta.com.deltaiautoservice.R;

public class IntroductionActivity extends WelcomeActivity {

    @Override
    protected WelcomeConfiguration configuration() {
        // defaultBackgroundColor sets the fallback colour, and each page also sets the same colour
        // through background(), so every page matches.
        return new WelcomeConfiguration.Builder(this).defaultBackgroundColor(R.color.gyellow)
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        // fragment() builds a new RegisterFragment each time it is called; the
                        // drawable and caption passed here are the only things that differ between
                        // pages.
                        return new RegisterFragment(R.drawable.a_login_otp, "Register with us and book your car service with exciting service offers");
                    }
                }.background(R.color.gyellow))
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new RegisterFragment(R.drawable.b_select_vehicle, "Select your vehicle with your profile");
                    }
                }.background(R.color.gyellow))
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new RegisterFragment(R.drawable.c_select_location, "Note your home or other location to pickup and drop your vehicle");
                    }
                }.background(R.color.gyellow))
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new RegisterFragment(R.drawable.d_book_vehicle_service, "Book your service with easy 3 steps");
                    }
                }.background(R.color.gyellow))
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new RegisterFragment(R.drawable.e_pickup_drop_service, "Driver facility is available for pickup and drop your vehicle from your noted location");
                    }
                }.background(R.color.gyellow))
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new RegisterFragment(R.drawable.f_get_coupencodes, "Get exciting vehicle service");
                    }
                }.background(R.color.gyellow))
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new RegisterFragment(R.drawable.g_clear_communication_with_serviceadviosor, "Direct contact to service adviser for any other queries");
                    }
                }.background(R.color.gyellow))
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new RegisterFragment(R.drawable.h_support, "Keep in contact with us for any vehicle service related supports");
                    }
                }.background(R.color.gyellow))
                .swipeToDismiss(true).showPrevButton(true).showNextButton(true).canSkip(true)
                .build();


    }
}
