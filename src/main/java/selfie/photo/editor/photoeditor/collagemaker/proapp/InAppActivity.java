/*
 * Hosts the premium screen: a ViewPager whose adapter always supplies a single ProAdFragment.
 * Activity results are passed on to every fragment held by the support fragment manager. The class
 * also declares two string constants and a public key string that is assembled when the activity
 * instance is created.
 */
package selfie.photo.editor.photoeditor.collagemaker.proapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import selfie.photo.editor.photoeditor.collagemaker.R;

public class InAppActivity extends AppCompatActivity {

    public static final String COLLAGE_MAKER_PRO = "selfie.photo.editor.photoeditor.collagemaker_pro";
    public static final String IS_PREMIUM = "IS_PREMIUM";

    /**
     * Concatenated from literal pieces plus getMiddleString during instance initialization; the
     * pieces only make sense joined in exactly this order.
     */
    public String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiwYKKltrpy05pn43Gw5tdtFV" +
            "MdAQSvYJ+F0Rui0XgN1pIZEtptJ1pON0W3YKeiembF0AIXSzk1Qx0I9b/1H/VrT" +
            "5kqML5lUnrGsrcTNHLh" +
            getMiddleString() +
            "NIzWYTnHc86gwyAJ6c2832YJklAxBmzSOYYxSXbitrnhaBseaADhs/o88yyEffny2ehv+coKatpNjtifAk3CHdnf5DK2+S" +
            "jCUsXsOf94ONSFQIDAQAB";


    public LinearLayoutManager layout;
    ViewPager mViewPager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_activity);

        mViewPager = (ViewPager) findViewById(R.id.in_app_pager);
        SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(samplePagerAdapter);

    }


    //handle the result of activities we started
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every attached fragment receives the call, not only the one that made the request, so
        // each fragment must check requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String getMiddleString() {
        return "U00UfT7wbuKYe0X7FiOvQsiFl4f6NwPab48IvP6NGBBOK289xVRosHC5+e8nS0YKv4BXUvXwC2LIHOS8mWPxNICnbn0" +
                "dxyME7l5mVotARqvr4XmNWHYde6gxYMu+Bbj";
    }


    public class SamplePagerAdapter extends FragmentPagerAdapter {


        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The position is ignored; since getCount is 1, only position 0 is ever requested, and
         * FragmentPagerAdapter keeps the fragment it gets back.
         */
        @Override
        public Fragment getItem(int position) {
            return new ProAdFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }

    }

}
