/*
 * Holds app-wide shared objects in static fields and builds them on first use: institution
 * catalogs cached per type, an exam tracker, a games menu and a lecture content model. It also
 * offers factories for a stats helper, a formula recognizer and an SVG text builder read from
 * assets. Catalog access is synchronized so each type is built once even when loadAsync runs in
 * the background. The lecture model is volatile so runWhenReady sees a value set by its background
 * task.
 */
package app.quiz;

import android.content.Context;

import app.admission.InstitutionCatalog;
import app.challenge.ExamData;
import app.core.AppConfig;
import app.core.BackgroundTask;
import stats.StatsHelper;
import app.course.Content;
import app.course.Product;
import app.map.MapCatalog;
import app.millionaire.GameSession;
import app.millionaire2.MillionaireGame;
import app.screen.AssetReader;
import app.screen.Callback;
import app.screen.ThreadUtils;
import svg.TextPathBuilder;
import galbetor.FormulaRecognizer;

import com.iafsawii.qualera.AppController;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ServiceLocator {
  static final Integer KIND_ONE = 1;
  static final Integer KIND_TWO = 2;
  static Map repositoryCache = new HashMap();
  static Product cachedStore = null;
  static Map games = null;
  static ExamData tracker = null;
  static volatile Content lectureModel = null;

  /**
   * Builds and stores the catalog on the first request for a type; later calls return the same
   * instance.
   */
  public static synchronized InstitutionCatalog getOrCreate (InstitutionCatalog.InstitutionType ctx) {
    if (repositoryCache.containsKey(ctx)) {
      return (InstitutionCatalog)(repositoryCache.get(ctx));
    }
        repositoryCache.put(ctx, new InstitutionCatalog(ctx));
    return (InstitutionCatalog)(repositoryCache.get(ctx));
  }

  // Returns the cached catalog at once, otherwise builds it in the background.
  public static void loadAsync (InstitutionCatalog.InstitutionType ctx, Callback callback) {
    if (isCached(ctx)) {
      callback.call(getOrCreate(ctx));
      return;
    }
    // Two background loads for the same type still yield one catalog, since getOrCreate is
    // synchronized; the callback gets the value produced in the background.
    ThreadUtils.supplyInBackground(() -> loadNow(ctx), result -> callback.call((InstitutionCatalog)result));
  }

  private static InstitutionCatalog loadNow (InstitutionCatalog.InstitutionType ctx) {
        return getOrCreate(ctx);
    }

  public static ExamData getTracker () {
    if (tracker == null) {
      tracker = new ExamData();
    }
    return tracker;
  }

  public static StatsHelper createStatsHelper () {
    return new StatsHelper(AppConfig.correctionPath);
  }

  public static FormulaRecognizer createMlModel () {
    AppController ctx = AppController.getInstance();
    String json = AssetReader.readAssetText(ctx, "ml/tokenizer_data.json");
        return new FormulaRecognizer(ctx, json, "ml/emodel.tflite", "ml/dmodel.tflite");
  }

  public static Map getGames () {
    if (games == null) {
      // Insertion order fixes the menu order: Exam Practice, Map Game, Millionaire Game, Fame
      // Game.
      games = new LinkedHashMap();
      Product product = Product.getInstance();
      List topicNames = product.getAllTopics();
      games.put("Exam Practice", topicNames);
      List aggregateTopic = (List)games.get("Exam Practice");
      // Inserts Aggregate at the front of the topic list obtained from Product, which is the same
      // list now stored under Exam Practice.
      aggregateTopic.add(0, "Aggregate");
      MapCatalog mapLoader = new MapCatalog(AppConfig.mapFilePath, "flags", "map");
      List regionSets = mapLoader.loadAllRegionSets();
      games.put("Map Game", regionSets);
      MillionaireGame millionaire = new MillionaireGame();
      games.put("Millionaire Game", millionaire.subjectNames);
      GameSession quiz = new GameSession();
      games.put("Fame Game", quiz.subjectNames);
    }
    return games;
  }

  public static Content getLecture () {
    if (lectureModel == null) {
      Product product = new Product("lecture", AppConfig.shortName, true);
      Content lecture = product.getFirstContent();
      // Material paths resolve under the app's internal files directory.
      lecture.classroomMaterials.basePath = AppController.getInstance().getFilesDir().getPath();
      lectureModel = lecture;
    }
    return lectureModel;
  }

  public static void runWhenReady (Runnable callback) {
    // A lecture already built runs the callback at once on the calling thread; otherwise
    // getLecture runs in a BackgroundTask and the callback runs in onPostExecute.
    if (lectureModel != null) {
      if (callback != null) {
        callback.run();
      }
      return;
    }
    BackgroundTask.TaskCallback handler = new BackgroundTask.TaskCallback() {
      @Override
      public void onPreExecute () {
      }
      
      @Override
      public void doInBackground () {
        ServiceLocator.getLecture();
      }
      
      @Override
      public void onPostExecute () {
        if (callback != null) {
          callback.run();
        }
      }
            };
    new BackgroundTask(handler).execute();
  }

  public static TextPathBuilder createSvgFont () {
    Context ctx = AppController.getInstance();
    String data = AssetReader.readAssetText(ctx, "app/svg/svgfont.txt");
        // The character string passed holds the symbols, the digits, the period and then upper and
        // lower case letters, in that order.
        return new TextPathBuilder(data, "+-=1234567890."+"ABCDEFGHIJKLMNOPQRSTUVWXYZ"+"abcdefghijklmnopqrstuvwxyz");
    }

  public static synchronized boolean isCached (InstitutionCatalog.InstitutionType ctx) {
        return repositoryCache.containsKey(ctx);
    }

}
