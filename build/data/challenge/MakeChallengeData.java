// Makes the challenge definition asset app/duc.txt from the readable duc.json next to this file.
// Run from the repository root:  java -cp $(find ~/.m2 -name 'gson-*.jar' | head -1) build/data/challenge/MakeChallengeData.java
// app.challenge.ExamData reads a flat JSON map of string values (lists and round entries are JSON
// strings inside it), DES-encrypted as CryptoUtil.decryptWithKey reads it (Base64 of DES/ECB/PKCS5)
// with the key literal that ExamData passes, as it stands in its source. duc.json holds the round
// starts as hours from now; they are written as the format wants them: seconds from 1970-01-01
// 00:00 local time, taken from this machine's clock when the command runs.
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MakeChallengeData {
    public static void main(String[] args) throws Exception {
        Gson gson = new Gson();
        Map<String, Object> src = gson.fromJson(Files.readString(Path.of("build/data/challenge/duc.json")), Map.class);
        List<Map> rounds = (List<Map>) src.get("competition");
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        List<Long> timeline = new ArrayList<>();
        for (Object hours : (List) src.get("start_hours_from_now"))
            timeline.add(now.plusMinutes(Math.round((Double) hours * 60)).toEpochSecond(ZoneOffset.UTC));
        List<String> competition = new ArrayList<>();
        for (Map round : rounds)
            competition.add(gson.toJson(Map.of("questions", gson.toJson(round.get("questions")))));

        Map<String, String> packet = new LinkedHashMap<>();
        packet.put("about", (String) src.get("about"));
        packet.put("no_subjects", String.valueOf(((Double) src.get("no_subjects")).intValue()));
        packet.put("no_competition", String.valueOf(rounds.size()));
        packet.put("duration", String.valueOf(((Double) src.get("duration")).intValue()));
        packet.put("subjects", gson.toJson(src.get("subjects")));
        packet.put("com_subjects", gson.toJson(src.get("com_subjects")));
        packet.put("timeline", gson.toJson(timeline));
        packet.put("competition", gson.toJson(competition));

        Matcher m = Pattern.compile("decryptWithKey\\(\\w+,\\s*\"([^\"]*)\"\\)")
                .matcher(Files.readString(Path.of("src/main/java/app/challenge/ExamData.java")));
        if (!m.find()) throw new IllegalStateException("ExamData's key literal not found");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(m.group(1).getBytes(StandardCharsets.UTF_8))));
        Path out = Path.of("src/main/assets/app/duc.txt");
        Files.createDirectories(out.getParent());
        Files.writeString(out, Base64.getEncoder().encodeToString(cipher.doFinal(gson.toJson(packet).getBytes(StandardCharsets.UTF_8))));
        System.out.println("wrote " + out + " (rounds start " + timeline + ")");
    }
}
