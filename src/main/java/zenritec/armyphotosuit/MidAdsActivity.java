/*
 * Fetches a JSON list of promoted apps from a URL built from Apis.Host and Apis.GLOB_ID and shows
 * it in two grids. The request runs through Ion, and the result arrives in a callback that stores
 * the privacy and more-apps links in static Apis fields. It then refills the two static Apis
 * lists, putting the first six entries in one grid and the rest in the other. Each grid's click
 * listener reads the same static list by position, so a tapped cell opens that entry's link with
 * ACTION_VIEW.
 */
package zenritec.armyphotosuit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONObject;

import zenritec.armyphotosuit.moreapps.Apis;
import zenritec.armyphotosuit.moreapps.BestAppsAdapter;
import zenritec.armyphotosuit.moreapps.MoreHolder;
import zenritec.armyphotosuit.moreapps.MyGridView;
import zenritec.armyphotosuit.moreapps.YouLikeAdapter;

public class MidAdsActivity extends AppCompatActivity {

    /**
     * Both grids stay without an adapter until the network callback succeeds.
     */
    MyGridView gvyoulike,gvbestapps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mid_ads);

        gvyoulike=findViewById(R.id.gvyoulike);
        gvbestapps=findViewById(R.id.gvbestapps);

        // The grids are looked up before the request starts, because the callback uses them.
        getMoreApps();
    }

    private void getMoreApps(){

        try {

            // The URL is the host, a fixed path segment and GLOB_ID, with no query string.
            String url= Apis.Host+"planet_tools_app_studio_mid_2/"+Apis.GLOB_ID;

            Ion.with(MidAdsActivity.this)
                    .load("GET",url)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // On a network error only the stack trace is printed, so the grids
                            // stay empty and the Apis links keep whatever values they had before.
                            if(e!=null){
                                e.printStackTrace();

                            }else{

                                try{

                                    Log.d("app",result);

                                    // getString and getJSONArray throw if a key is missing, which
                                    // sends the whole parse to the catch below. If "privacy_link"
                                    // is absent, for example, neither list is cleared or rebound.
                                    JSONObject jsonObject=new JSONObject(result);

                                    Apis.PRIVACY_POLICY=jsonObject.getString("privacy_link");
                                    Apis.MORE_APPS=jsonObject.getString("ac_link");


                                    JSONArray data_array=jsonObject.getJSONArray("data");

                                    // The lists are static and outlive this activity, so they are
                                    // cleared first; otherwise reopening the screen would append
                                    // duplicates.
                                    Apis.apps_list_youlike.clear();
                                    Apis.apps_list_bestapps.clear();

                                    // the first six entries go to "you like", the rest to "best apps"
                                    for(int i=0;i<data_array.length();i++){

                                        JSONObject object=data_array.getJSONObject(i);

                                        String application_name=object.getString("application_name");
                                        String application_link=object.getString("application_link");
                                        // Only the "icon" file name comes from the response, and
                                        // it is appended to a fixed image base path.
                                        String application_icon="http://images.example/diversity/images/"+object.getString("icon");


                                        // With ten entries, indices 0 to 5 (six apps) go to the
                                        // "you like" list and indices 6 to 9 (four apps) go to the
                                        // "best apps" list.
                                        if(i>5){

                                            Apis.apps_list_bestapps.add(new MoreHolder(application_name,application_link,application_icon));

                                        }else{

                                            Apis.apps_list_youlike.add(new MoreHolder(application_name,application_link,application_icon));
                                        }

                                    }


                                    // The adapter gets the same list the click listener indexes,
                                    // so a grid position maps directly to its MoreHolder.
                                    YouLikeAdapter youLikeAdapter=new YouLikeAdapter(MidAdsActivity.this,Apis.apps_list_youlike);
                                    gvyoulike.setAdapter(youLikeAdapter);

                                    gvyoulike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            // ACTION_VIEW with the entry's URL lets whichever app
                                            // handles that URI open it.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(Apis.apps_list_youlike.get(position).getUrl()));
                                            startActivity(intent);

                                        }
                                    });

                                    // The second grid is bound the same way, but to the list of
                                    // entries past index 5.
                                    BestAppsAdapter bestAppsAdapter=new BestAppsAdapter(MidAdsActivity.this,Apis.apps_list_bestapps);
                                    gvbestapps.setAdapter(bestAppsAdapter);

                                    gvbestapps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(Apis.apps_list_bestapps.get(position).getUrl()));
                                            startActivity(intent);

                                        }
                                    });

                                }catch (Exception ew){

                                }

                            }
                        }
                    });

        }catch (Exception e){

        }


    }
}
