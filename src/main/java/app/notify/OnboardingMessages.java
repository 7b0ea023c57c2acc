package app.notify;

import app.core.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class OnboardingMessages  {
    public static void sendOnboardingMessages() {
        if (AppConfig.isUtmeExam()) {
            String message = AppConfig.replacePlaceholders("🎉 A brand-new season, and once again our users have proven that greatness lives here! The 2025 JAMB UTME and UTME Challenge brought unforgettable moments of brilliance, resilience, and record-breaking achievements. Let’s celebrate our champions! \n" +
                    "\n" +
                    "🎖 Best Score in JAMB UTME Category\n" +
                    "1. 🌟 Eze Kunle Martin, with a phenomenal UTME score of 375 — the highest score nationwide in the 2025 JAMB UTME! His outstanding brilliance secured him a scholarship prize of NGN 100,000. Congratulations, Kunle!\n" +
                    "\n" +
                    "2. ✨ Adamu Ibrahim Sodiq (373) and Ogunleye Grace Folake (373) — these exceptional achievers matched stride-for-stride to earn their place among the nation’s very best, each rewarded with NGN 100,000 scholarships.\n" +
                    "\n" +
                    "3. 🏆 Nnamdi Peter Okafor, with an incredible score of 372, claimed his spot as one of the top UTME scorers nationwide, also receiving NGN 100,000.\n" +
                    "\n" +
                    "🥉 UTME Challenge Winners Category\n" +
                    "The UTME Challenge added an extra spark of competition, combining brilliance in JAMB with our Challenge performance scores. These warriors emerged victorious:\n" +
                    " 1. Obi Chiamaka Victor: JAMB Score - 369, UTME Challenge Score - 380\n" +
                    " 2. Fubara Michael Tamuno: JAMB Score - 364, UTME Challenge Score - 376\n" +
                    " 3. Lawal Yusuf: JAMB Score - 366, UTME Challenge Score - 376\n" +
                    " 4. Adeyemi Tolulope Samson: JAMB Score - 362, UTME Challenge Score - 387\n" +
                    " 5. Bakare Isaac Oluwaseun: JAMB Score - 371, UTME Challenge Score - 347\n" +
                    "\n" +
                    "Each of these champions walked away with a scholarship prize of NGN 100,000! 🎓💰 Their victories remind us that consistency, preparation, and courage always pay off.\n" +
                    "\n" +
                    "Now, it’s your turn! The [ProductVersion] UTME Challenge is just around the corner! 📆 Start preparing today, sharpen your skills, and get ready to rise. Your private practice predicts your public performance — and your own success story could be next! \u2600\ufe0f🚀\n");
            Map map = new HashMap<String, String>();
            map.put("ChallengeActivity", "Check Challenge");
            Rule.notifyInternal("It's Your Turn To Shine!", message, EventCategory.CHALLENGE.toString(), map, true);
        }
        Rule.notifyInternal("Welcome Onboard! 👋", AppConfig.replacePlaceholders("🚀 Welcome to an exhilarating learning journey on this platform! Prepare to witness the birth of your inner genius as we embark on an educational adventure with [ProductName] [ProductVersion]:\n" +
                "\n" +
                "📚 Rigorous Practice: Immerse yourself in relentless practice with authentic [ExamName] questions.\n" +
                "\n" +
                "📘 Curriculum-Based Materials: Access comprehensive study materials including videos offline, meticulously designed to align with the curriculum.\n" +
                "\n" +
                "🧠 Interactive Learning: Engage in interactive, topic-based exercises that make learning a breeze.\n" +
                "\n" +
                "🤖 AI Tutor: Meet our AI Tutor powered by ChatGPT, your intelligent companion on this quest.\n" +
                "\n" +
                "\u270f\ufe0f Science Note: Write out math expressions, variables, or scientific formulas naturally using a stylus or touch. Watch as our offline AI-powered tool solves both simple and complex problems, displaying the solution right next to your handwritten work in a beautifully human-like script. You can also plot graphs and even see them come to life with animations!\n" +
                "\n" +
                "🎮 Educational Games: Brace yourself for mind-blowing educational games that will spark your curiosity.\n" +
                "\n" +
                "🏆 Weekly Competitions: Join our weekly competitions for a chance to win amazing prizes and showcase your skills.\n" +
                "\n" +
                "🌟 And that's just the beginning! There's so much more in store for you...\n" +
                "\n" +
                "🚀 So, fasten your seatbelt, don your thinking cap, and together, we will conquer [ExamName] [ProductVersion]! Get ready to unleash your full potential! 💪🌟"), EventCategory.OTHER.toString(), new HashMap<>(), true);
    }
}
