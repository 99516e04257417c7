// Stand-in for the maker's rating dialog: five stars; a confirmed rating is remembered and opens the store page.
package company.librate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class DialogFiveStars1 {
    private static final String KEY = "rated";
    private final Context context;

    public DialogFiveStars1(Context context, String email) {
        this.context = context;
    }

    public boolean isRate() {
        return context.getSharedPreferences("librate", Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public void show() {
        final RatingBar bar = new RatingBar(context);
        bar.setNumStars(5);
        bar.setStepSize(1);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER);
        box.addView(bar);
        new AlertDialog.Builder(context).setTitle("Rate this app").setView(box)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (bar.getRating() > 0) {
                            context.getSharedPreferences("librate", Context.MODE_PRIVATE).edit()
                                    .putBoolean(KEY, true).apply();
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        }
                    }
                })
                .setNegativeButton("Later", null).show();
    }
}
