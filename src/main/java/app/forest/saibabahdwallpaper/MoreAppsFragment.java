/*
 * Lists six other apps as tappable text views; a tap opens a small confirm dialog that can send
 * the user to that app's store listing. It also holds two static helpers: a connectivity check,
 * which the wallpaper fragments call to choose between network and cache, and a centred short
 * toast. Each click handler builds a new Dialog from the same layout and sets its title. The yes
 * button checks the network at that moment, opens the listing through an ACTION_VIEW intent and
 * dismisses the dialog; the no button only dismisses it. The six handlers differ only in their
 * title text and target package id.
 */
package app.forest.saibabahdwallpaper;

import abc.FavoritesStore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class MoreAppsFragment extends Fragment {

    /**
     * Returns true only when an active network exists and is connected; getActiveNetworkInfo gives
     * null when there is no default network, which yields false. The context must be non-null,
     * because its system service is looked up directly.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // throwing.
        Toast toast = Toast.makeText(context, "" + message, Toast.LENGTH_SHORT);
        // Centres the toast on screen with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_more, container, false);
        new FavoritesStore(getActivity());

        // All six views must exist in fragment_more, or the setOnClickListener calls below are
        // made on null.
        TextView ad1 = (TextView) root.findViewById(R.id.ad1);
        TextView ad2 = (TextView) root.findViewById(R.id.ad2);
        TextView ad3 = (TextView) root.findViewById(R.id.ad3);
        TextView ad4 = (TextView) root.findViewById(R.id.ad4);
        TextView ad5 = (TextView) root.findViewById(R.id.ad5);
        TextView ad6 = (TextView) root.findViewById(R.id.ad6);


        ad1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A new dialog is built on every tap, so nothing carries over between taps;
                // because it is cancelable, the back key closes it without either button.
                final Dialog dialog = new Dialog(getActivity(),
                        R.style.ios_dialog_style);

                dialog.setCancelable(true);
                dialog.setContentView(R.layout.ios_dowload_app);

                // The title view comes from the shared ios_dowload_app layout, which all six
                // handlers reuse.
                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                txtTitle.setText("Good morning wallpaper");


                Button btn0 = (Button) dialog.findViewById(R.id.yes);
                btn0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        // Connectivity is checked when yes is pressed, not when the dialog opened;
                        // offline, a centred toast is shown instead of the link.
                        if (isNetworkAvailable(getActivity())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.forest.goodmorningwallpaper")));
                        } else {
                            showToast(getActivity(), "Check your internet connection");
                        }
                        // The dialog closes whether or not the link was opened.
                        dialog.dismiss();
                    }
                });
                // The no button closes the dialog and does nothing else.
                Button btn = (Button) dialog.findViewById(R.id.no);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

        });


        // Second entry: the same dialog flow as the first, differing only in the title below and
        // the package id in the yes link.
        ad2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                final Dialog dialog = new Dialog(getActivity(),
                        R.style.ios_dialog_style);

                dialog.setCancelable(true);
                dialog.setContentView(R.layout.ios_dowload_app);

                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                txtTitle.setText("Good night wallpaper");


                Button btn0 = (Button) dialog.findViewById(R.id.yes);
                btn0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        // The check repeats on each press, so a connection that comes back while
                        // the dialog is open is picked up.
                        if (isNetworkAvailable(getActivity())) {
                            // ACTION_VIEW on the parsed link lets the system pick the app that
                            // handles it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.forest.goodnightwallpaper")));
                        } else {
                            showToast(getActivity(), "Check your internet connection");
                        }
                        dialog.dismiss();
                    }
                });
                Button btn = (Button) dialog.findViewById(R.id.no);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

        });


        // Third entry, same flow; only its title and package id change.
        ad3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                final Dialog dialog = new Dialog(getActivity(),
                        R.style.ios_dialog_style);

                dialog.setCancelable(true);
                dialog.setContentView(R.layout.ios_dowload_app);

                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                txtTitle.setText("bike wallpaper");


                Button btn0 = (Button) dialog.findViewById(R.id.yes);
                btn0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        // Offline, the dialog still closes after the toast, so the user must tap
                        // the entry again to retry.
                        if (isNetworkAvailable(getActivity())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.forest.bikewallpaperhd")));
                        } else {
                            showToast(getActivity(), "Check your internet connection");
                        }
                        dialog.dismiss();
                    }
                });
                Button btn = (Button) dialog.findViewById(R.id.no);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

        });


        // Fourth entry, same flow with its own title and package id.
        ad4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                final Dialog dialog = new Dialog(getActivity(),
                        R.style.ios_dialog_style);

                dialog.setCancelable(true);
                dialog.setContentView(R.layout.ios_dowload_app);

                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                txtTitle.setText("Nature wallpaper");


                Button btn0 = (Button) dialog.findViewById(R.id.yes);
                btn0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        if (isNetworkAvailable(getActivity())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.forest.naturewallpaperhd")));
                        } else {
                            showToast(getActivity(), "Check your internet connection");
                        }
                        dialog.dismiss();
                    }
                });
                Button btn = (Button) dialog.findViewById(R.id.no);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

        });


        // Fifth entry, same flow; its package id does not start with the app.forest prefix that
        // the other five use.
        ad5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                final Dialog dialog = new Dialog(getActivity(),
                        R.style.ios_dialog_style);

                dialog.setCancelable(true);
                dialog.setContentView(R.layout.ios_dowload_app);

                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                txtTitle.setText("Gujarati calendar 2020");


                Button btn0 = (Button) dialog.findViewById(R.id.yes);
                btn0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        if (isNetworkAvailable(getActivity())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gujaraticalender")));
                        } else {
                            showToast(getActivity(), "Check your internet connection");
                        }
                        dialog.dismiss();
                    }
                });
                Button btn = (Button) dialog.findViewById(R.id.no);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

        });


        // Sixth entry, same flow with its own title and package id.
        ad6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                final Dialog dialog = new Dialog(getActivity(),
                        R.style.ios_dialog_style);

                dialog.setCancelable(true);
                dialog.setContentView(R.layout.ios_dowload_app);

                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                txtTitle.setText("Love wishes and greetings");


                Button btn0 = (Button) dialog.findViewById(R.id.yes);
                btn0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        if (isNetworkAvailable(getActivity())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.forest.valentineweek")));
                        } else {
                            showToast(getActivity(), "Check your internet connection");
                        }
                        dialog.dismiss();
                    }
                });
                Button btn = (Button) dialog.findViewById(R.id.no);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view0) {
                        dialog.dismiss();
                    }
                });
                // Shown last, after both buttons are wired, so either button works as soon as the
                // dialog appears.
                dialog.show();


            }

        });

        // The views keep their listeners for as long as this view hierarchy lives.
        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new FavoritesStore(getActivity());
    }

}
