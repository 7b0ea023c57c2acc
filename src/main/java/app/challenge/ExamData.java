/*
 * Reads the competition definition from an encrypted asset, decrypts it and parses it when the
 * object is constructed. The asset is a flat JSON map of string values, and several of those
 * values are JSON strings that are parsed a second time. The parsed data is the subject lists, the
 * per-round start times, the question sets and the duration. The subject slots and the Round
 * records from Round.createRounds are then paired by index into one ExamRound per competition
 * round.
 */
package app.challenge;

import app.core.AppConfig;
import app.core.AssetUtils;
import app.core.CryptoUtil;

import com.iafsawii.qualera.AppController;
import com.qualera.db.Round;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExamData
{
    public String about;
    public int noSubjects;
    public int noCompetition;
    public List<String> subjects;
    public List<String> comSubjects;
    public List<ExamRound> rounds;
    public int duration;
    public String[] subjectNames;

    private boolean loaded;

    public ExamData()
    {
        about = "";
        noSubjects = 0;
        noCompetition = 0;
        subjects = new ArrayList<>();
        comSubjects = new ArrayList<>();
        duration = 0;
        loaded = false;
        AppController controller = AppController.getInstance();

        // The competition definition ships as an encrypted asset
        String encContent = AssetUtils.readAsset(controller.getApplicationContext(),
            AppConfig.ducFilePath, true);

        String content = null;
        try {
            content = CryptoUtil.decryptWithKey(encContent, "YOUR_ASSET_KEY");
        } catch (Exception ex) {
        }

        // The top level is a map of strings, so the subjects, com_subjects, competition and
        // timeline values are each parsed again below.
        Map<String, String> packet = AppConfig.gson.fromJson(content,
            new LinkedHashMap<String, String>().getClass());

        about = packet.get("about");

        // Counts arrive as decimal strings, and Integer.valueOf throws NumberFormatException when
        // a key is missing or not numeric.
        noSubjects = Integer.valueOf(packet.get("no_subjects"));
        noCompetition = Integer.valueOf(packet.get("no_competition"));

        subjects = AppConfig.gson.fromJson(packet.get("subjects"), subjects.getClass());

        comSubjects = AppConfig.gson.fromJson(packet.get("com_subjects"), comSubjects.getClass());

        List<String> competition = AppConfig.gson.fromJson(packet.get("competition"), new ArrayList<String>().getClass());
        Integer[] timeline = AppConfig.gson.fromJson(packet.get("timeline"), new Integer[noCompetition].getClass());

        duration = Integer.valueOf(packet.get("duration"));

        // Slot names are taken from comSubjects by position, and slots past its end are empty
        // strings. For example, noSubjects 4 with comSubjects ["A","B"] gives ["A","B","",""].
        subjectNames = new String[noSubjects];
        for (int i = 0; i < noSubjects; i++)
        {
            if (i < comSubjects.size())
                subjectNames[i] = comSubjects.get(i);
            else
                subjectNames[i] = "";
        }

        rounds = new ArrayList<>();
        List<Round> list = Round.createRounds(noCompetition, subjectNames);
        for (int i = 0; i < noCompetition; i++)
        {
            // Rounds are numbered from 1, and round i uses timeline[i], competition.get(i) and
            // list.get(i), so all three need at least noCompetition entries.
            ExamRound r = new ExamRound(i + 1, timeline[i], duration, competition.get(i), list.get(i));
            rounds.add(r);
        }

        loaded = true;
    }

    public boolean hasMissingSubjects()
    {
        // True when comSubjects is shorter than noSubjects, which means some subjectNames slots
        // were filled with empty strings.
        return noSubjects > comSubjects.size();
    }
}
