/*
 * Builds the settings screen from the options XML resource and relabels each preference at runtime
 * with text from Words. Each of the three list preferences follows the same steps: set its titles,
 * store a default index if nothing is saved yet, show the current choice as the summary, then
 * attach a listener that rewrites the summary when the user picks a new value. The two checkboxes
 * only get a title and a summary.
 */
package apps.gallaxy.fastdownloadpro;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Options extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls, which only find keys this resource created; a
        // missing key returns null and the next call on it would throw.
        addPreferencesFromResource(R.xml.options);

        ListPreference listMaxDownloads = (ListPreference)findPreference("opt_maximumdownloads");
        listMaxDownloads.setTitle(Words.get("maximumdownloads"));
        listMaxDownloads.setDialogTitle(Words.get("maximumdownloads"));
        if (listMaxDownloads.getValue() == null) {
            // setValueIndex stores the value at index 7 of the entry values, so that array must
            // hold at least eight items; a value saved earlier is kept.
            listMaxDownloads.setValueIndex(7);
        }
        // getEntry maps the stored value back to its label and returns null when the value is not
        // among the entry values, which would make toString throw.
        listMaxDownloads.setSummary(Words.get("maximumparalleldownloads") + ": " + listMaxDownloads.getEntry().toString());
        listMaxDownloads.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This shows newValue, the entry value, while the first summary shows the entry
                // label.
                preference.setSummary(Words.get("maximumparalleldownloads") + ": " + newValue.toString());
                return true;
            }
        });

        ListPreference listBuffer = (ListPreference)findPreference("opt_buffersize");
        listBuffer.setTitle(Words.get("buffersize"));
        listBuffer.setDialogTitle(Words.get("buffersize"));
        if (listBuffer.getValue() == null) {
            listBuffer.setValueIndex(4);
        }
        listBuffer.setSummary(listBuffer.getEntry().toString());
        listBuffer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(newValue.toString() + " bytes");
                return true;
            }
        });

        //downloadmode
        String[] entriesDownloadMode = new String[]{Words.get("simultaneous"), Words.get("queue")};
        ListPreference listDownloadMode = (ListPreference)findPreference("opt_downloadmode");
        listDownloadMode.setTitle(Words.get("downloadmode"));
        listDownloadMode.setDialogTitle(Words.get("downloadmode"));
        // Only the labels are replaced; the values still come from the XML, so both arrays must
        // have the same length.
        listDownloadMode.setEntries(entriesDownloadMode);
        if (listDownloadMode.getValue() == null) {
            listDownloadMode.setValueIndex(0);
        }
        listDownloadMode.setSummary(listDownloadMode.getEntry().toString());
        listDownloadMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The stored value is used as a Words key to get the translated label.
                preference.setSummary(Words.get(newValue.toString()));
                return true;
            }
        });

        //notifications
        CheckBoxPreference checkNotifications = (CheckBoxPreference)findPreference("opt_notifications");
        checkNotifications.setTitle(Words.get("notifications"));
        checkNotifications.setSummary(Words.get("notificationsstatusbar"));

        //confirm exit
        CheckBoxPreference checkConfirmExit = (CheckBoxPreference)findPreference("opt_confirmexit");
        checkConfirmExit.setTitle(Words.get("confirmexit"));
        checkConfirmExit.setSummary(Words.get("askbeforeclosingapp"));

    }

}
