/*
 * Builds the device's list of launchable apps on a worker thread and hands it to the lock screens'
 * shared state. doInBackground asks the package manager for launcher activities and drops
 * home-screen packages and three fixed package names. It then locks, through PrefsStore, installed
 * apps whose package appears in a fixed list, up to the allowed count. Next it records every app
 * as installed, splits the apps into locked and unlocked lists from PrefsStore's lock list, marks
 * the locked ones checked and sorts all three lists. onPostExecute publishes the lists into the
 * FingerprintHelper object taken in the constructor, so they appear there only once the task has
 * completed.
 */
package app.billing.lock;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;

import app.lock.animation.LowerCaseComparator;
import app.lock.ui.AppLockDialogFragment;
import lock.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes no input and reports no progress; results travel in the public list fields rather than the
 * return value, which onPostExecute reads on the main thread after doInBackground returns.
 */
public class InstalledAppsLoader extends AsyncTask<Void, Void, Void> {

    /**
     * Created at the start of doInBackground rather than in the constructor, so it stays null
     * until the task runs; every lock-list and installed-list read or write goes through it with
     * the task's context.
     */
    public PrefsStore prefStore;
    /**
     * Packages that answer the HOME intent, other than the settings package; any package listed
     * here is kept out of allApps, so launchers never reach the lock lists.
     */
    public List<String> homePackages = new ArrayList<String>();
    /**
     * Only membership is tested, so the order and any repeated names make no difference;
     * onPostExecute sets it to null once the results are published.
     */
    public List<String> kidsPackages = new ArrayList<String>();
    /**
     * Counts package-list matches locked during this run; each match raises it, whether or not
     * PrefsStore already held that package, and it is capped by PrefsStore's allowed-app count.
     */
    public int addedCount = 0;
    /**
     * Every launchable app that passed the exclusions; selectedApps and otherApps hold the same
     * AppInfo objects, so a change to an entry in one list shows in allApps too.
     */
    public List<AppInfo> allApps = new ArrayList<AppInfo>();
    /**
     * Apps whose package is in PrefsStore's lock list once the auto-lock step has run; each entry
     * gets checked set to true before the sort.
     */
    public List<AppInfo> selectedApps = new ArrayList<AppInfo>();
    /**
     * Apps not in the lock list, including every app when PrefsStore returns null for that list.
     */
    public List<AppInfo> otherApps = new ArrayList<AppInfo>();
    /**
     * Used from the worker thread both for the package manager queries and for each PrefsStore
     * call.
     */
    public Context context;
    /**
     * Fetched once in the constructor; onPostExecute writes its apps, lockedApps and unlockedApps
     * fields, so anything holding the same object sees the new lists after the task completes.
     */
    public FingerprintHelper config;

    public InstalledAppsLoader(Context context) {
        this.context = context;
        this.config = FingerprintHelper.getInstance();
    }

    /**
     * Runs off the main thread and fills the fields in four stages: collect home packages, collect
     * launchable apps, auto-lock listed apps, then split, mark and sort. The order matters: the
     * home list must exist before the app filter, and the lock split must follow the auto-lock
     * step so its lookups happen after the new locks are added.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Void doInBackground(Void... voids) {
        prefStore = new PrefsStore();
        // An ACTION_MAIN intent with CATEGORY_LAUNCHER matches the activities that show in the app
        // drawer; one ResolveInfo comes back per matching activity, so a package with two such
        // activities yields two entries.
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        prefStore.getLockedApps(context);
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(main, 0);
        PackageManager packageManager = context.getPackageManager();
        // A second query, this time for CATEGORY_HOME, finds the home-screen apps installed on the
        // device.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // The settings package is skipped so that, if it answers the HOME intent, it is not
            // excluded from allApps with the real launchers.
            if (!resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.android.settings")) {
                homePackages.add(resolveInfo.activityInfo.packageName);
            }
        }
        // The size is read once, which is safe because pkgAppsList is not changed inside the loop.
        for (int i = 0, count = pkgAppsList.size(); i < count; i++) {
            ResolveInfo resolveInfo = pkgAppsList.get(i);
            // Keeps a resolved activity only when the package manager can build a launch intent
            // for its package; otherwise no AppInfo is made.
            if (pm.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName) != null) {
                AppInfo app = new AppInfo();
                // The label comes from the activity, not the application, so two launcher
                // activities of one package can show under different names.
                app.name = resolveInfo.activityInfo.loadLabel(pm).toString();
                app.packageName = resolveInfo.activityInfo.packageName;
                // Drops three fixed package names and anything found by the HOME query; for
                // example, a launcher that also declares a LAUNCHER activity passes the
                // launch-intent check but is dropped here.
                if (!app.packageName.equals("com.briletia.child.lock.kids.parental.control.free") && !resolveInfo.activityInfo.packageName.equals("com.google.android.googlequicksearchbox") && !resolveInfo.activityInfo.packageName.equals("com.google.android.launcher") && !homePackages.contains(resolveInfo.activityInfo.packageName)) {
                    allApps.add(app);
                }

            }
        }


        // Known kids' apps; installed ones are locked up to the allowed count
        kidsPackages.add("com.briletia.abc.spelling.toddler.spell.phonics");
        kidsPackages.add("com.briletia.numbers123.toddler.counting.tracing");
        kidsPackages.add("com.briletia.jigsaw.puzzles.kids");
        kidsPackages.add("com.briletia.abc_kids_toddler_tracing_phonics");
        kidsPackages.add("com.briletia.shapes.colors.toddler");
        kidsPackages.add("com.briletia.math.kids.counting");
        kidsPackages.add("com.briletia.tap.blast.match3.puzzle");
        kidsPackages.add("com.briletia.child.lock.kids.parental.control.free");
        kidsPackages.add("com.briletia.gummy.paradise.drag.match");
        kidsPackages.add("com.briletia.kids.multiplication.games.multiply.math");
        kidsPackages.add("com.briletia.baby.games.piano.phone.kids");
        kidsPackages.add("com.google.android.apps.youtube.kids");
        kidsPackages.add("mobi.abcmouse.academy_goo");
        kidsPackages.add("com.mattel.barbiesparkleblastkids");
        kidsPackages.add("org.pbskids.gamesapp");
        kidsPackages.add("com.tocaboca.tocakitchen2");
        kidsPackages.add("com.briletia.abc_kids_toddler_tracing_phonics");
        kidsPackages.add("com.lego.bricksmore");
        kidsPackages.add("com.tutotoons.app.kikififipetbeautysalon.free");
        kidsPackages.add("com.pjmasks.moonlightheroes");
        kidsPackages.add("air.com.starfall.more");
        kidsPackages.add("org.pbskids.video");
        kidsPackages.add("com.nick.android.nickjr");
        kidsPackages.add("com.razmobi.monstertrucks2");
        kidsPackages.add("kr.co.smartstudy.babyshark_android_googlemarket");
        kidsPackages.add("com.sinyee.babybus.tailor");
        kidsPackages.add("com.sinyee.babybus.village");
        kidsPackages.add("com.orange.kidspiano.music.songs");
        kidsPackages.add("com.cocoplay.cocopuppy");
        kidsPackages.add("com.budgestudios.googleplay.MyLittlePonyRainbowRunners");
        kidsPackages.add("com.starfall.StarfallABCs");
        kidsPackages.add("se.appfamily.balloonpopfree");
        kidsPackages.add("com.nick.noggin");
        kidsPackages.add("com.budgestudios.BarbieMagicalFashion");
        kidsPackages.add("com.edujoy.masha.games");
        kidsPackages.add("com.pjmasks.timetobeahero");
        kidsPackages.add("com.briletia.shapes.colors.toddler");
        kidsPackages.add("com.Baby.Doll.House.Games.Girls.Vex");
        kidsPackages.add("com.jg.spongeminds.preschooldemo");
        kidsPackages.add("dk.spatifo.dublo");
        kidsPackages.add("com.peppapig.worldofpeppapig_g");
        kidsPackages.add("com.soundhousellc.preschoolfree");
        kidsPackages.add("com.kidgame.supermarket");
        kidsPackages.add("com.budgestudios.ThomasAndFriendsGoGoThomas");
        kidsPackages.add("com.aboutfun.kidspuzzles");
        kidsPackages.add("com.PSVStudio.BirthdayParty");
        kidsPackages.add("com.bubadu.mybabycare");
        kidsPackages.add("com.lego.duplo.trains");
        kidsPackages.add("com.edujoy.Baby_puzzles");
        kidsPackages.add("com.briletia.math.kids.counting");
        kidsPackages.add("com.briletia.jigsaw.puzzles.kids");
        kidsPackages.add("com.bubadu.supermarket");
        kidsPackages.add("com.gameloft.android.ANMP.GloftPOHM");
        kidsPackages.add("com.androbaby.firstwordsforbaby");
        kidsPackages.add("com.foofoo.tracing");
        kidsPackages.add("al.trigonom.zahlenschreiben");
        kidsPackages.add("com.bimiboo.playandlearn");
        kidsPackages.add("com.binibambini.abc");
        kidsPackages.add("com.sesame.apps.elmocalls.android");
        kidsPackages.add("com.hippo.AirportProfession");
        kidsPackages.add("com.pjmasks.web");
        kidsPackages.add("com.Kinsane.KinToons_HairSalon");
        kidsPackages.add("com.disney.docmcstuffinsbaby_goo");
        kidsPackages.add("com.tutotoons.app.kikififihalloweensalon.free");
        kidsPackages.add("com.SensoryPlayApps.SensoryFishFree");
        kidsPackages.add("com.taptaptales.cailloudaygamesforkids");
        kidsPackages.add("com.forqan.tech.Jobs");
        kidsPackages.add("com.iabuzz.Doctor");
        kidsPackages.add("com.budgestudios.HelloKittyLunchBox");
        kidsPackages.add("com.lernin.app");
        kidsPackages.add("com.PSVGamestudio.HippoSnake");
        kidsPackages.add("com.tocaboca.tocacity");
        kidsPackages.add("com.tocaboca.tocahospital");
        kidsPackages.add("org.pbskids.dtigerexploreneighborhood");
        kidsPackages.add("com.tocaboca.tocaoffice");
        kidsPackages.add("com.tocaboca.tocaafterschool");
        kidsPackages.add("com.binibambini.Mini");
        kidsPackages.add("com.thup.lunchbox");
        kidsPackages.add("org.pbskids.dtgrrificfeelings");
        kidsPackages.add("air.org.pbskids.danieltigerpottyapp");
        kidsPackages.add("com.intellijoy.android.reading");
        kidsPackages.add("com.tocaboca.tocatown");
        kidsPackages.add("mytown.hotel");
        kidsPackages.add("net.pluginmedia.pawpatrolflyer");
        kidsPackages.add("com.nightanddaystudios.games.peekaboobarn");
        kidsPackages.add("com.seven2.pawapp2");
        kidsPackages.add("mytown.preschool");
        kidsPackages.add("com.tribeplay.pandarestaurant2");
        kidsPackages.add("cz.cfc.androidgp.sightwords");
        kidsPackages.add("mytown.mall");
        kidsPackages.add("se.filimundus.briorailway");
        kidsPackages.add("mytown.grandparents");
        kidsPackages.add("com.sagosago.RoadTrip.googleplay");
        kidsPackages.add("com.pbs.danieltiger_day_and_night_android");
        kidsPackages.add("com.playhome");
        kidsPackages.add("com.peppapig.holiday");
        kidsPackages.add("com.tocaboca.tocapetdoctor");
        kidsPackages.add("com.playhome.school");
        kidsPackages.add("mytown.museum");
        kidsPackages.add("com.sagosago.Babies.googleplay");
        kidsPackages.add("com.tocaboca.tocatrain");
        kidsPackages.add("com.sagosago.PetCafe.googleplay");
        kidsPackages.add("org.pbskids.wildkrattsrunner");
        kidsPackages.add("mytown.garage");
        kidsPackages.add("com.mtvn.ShimmerShineGenie_google");
        kidsPackages.add("au.com.metro.dwjr.boffos");
        kidsPackages.add("mytown.beautycontest");
        kidsPackages.add("com.sagosago.Construction.googleplay");
        kidsPackages.add("com.imayi.jurassicdig");
        kidsPackages.add("com.sevenacademy.wordland");
        kidsPackages.add("com.drpanda.school");
        kidsPackages.add("mytown.daycare");
        kidsPackages.add("com.imayi.traindriver");
        kidsPackages.add("com.playhome.stores");
        kidsPackages.add("com.learningtouch.bobbooksrm1");
        kidsPackages.add("com.peppapig.themepark");
        kidsPackages.add("com.mtvn.pawpatrolgooglehan");
        kidsPackages.add("com.oceanhouse_media.bookgreeneggsandham_app");
        kidsPackages.add("com.tommo.nggpepj1");
        kidsPackages.add("com.imayi.truckdriver");
        kidsPackages.add("com.sagosago.City.googleplay");
        kidsPackages.add("com.playdatedigital.potatohead");
        kidsPackages.add("air.yaycom.emergencytrucks");
        kidsPackages.add("com.babyshusher.android");
        kidsPackages.add("com.foxandsheep.animaldoctor");
        kidsPackages.add("com.kevinbradford.games.firstgradefullvpp");
        kidsPackages.add("com.sagosago.Farm.googleplay");
        kidsPackages.add("com.mtvn.blazegoogleHD");
        kidsPackages.add("com.budgestudios.googleplay.BarbieDreamhouse");
        kidsPackages.add("com.prodigygame.prodigy");
        kidsPackages.add("com.gonoodle.gonoodle");
        kidsPackages.add("com.facebook.talk");
        kidsPackages.add("com.YovoGames.dentist");
        kidsPackages.add("com.mattel.barbiesparkleblastkids");
        kidsPackages.add("org.pbskids.gamesapp");
        kidsPackages.add("com.tocaboca.tocakitchen2");
        kidsPackages.add("com.lego.bricksmore");
        kidsPackages.add("com.tutotoons.app.kikififipetbeautysalon.free");
        kidsPackages.add("com.boomerang.boomerangapp");
        kidsPackages.add("com.pjmasks.moonlightheroes");
        kidsPackages.add("com.cec.skateuniverse");
        kidsPackages.add("com.YovoGames.hair");
        kidsPackages.add("air.com.starfall.more");
        kidsPackages.add("com.cocoplay.sweet.bakery");
        kidsPackages.add("org.pbskids.video");
        kidsPackages.add("air.com.winkypinky.babybellabraidedhairsalon");
        kidsPackages.add("com.lego.superheroes.dccomicsmightymicros");
        kidsPackages.add("com.razmobi.monstertrucks2");
        kidsPackages.add("com.budgestudios.HelloKittyNailSalon");
        kidsPackages.add("com.YovoGames.babycare");
        kidsPackages.add("com.tabtale.unicorn.food");
        kidsPackages.add("com.lego.ninjago.rideninja");
        kidsPackages.add("com.brainpop.brainpopjuniorandroid");
        kidsPackages.add("kr.co.smartstudy.babyshark_android_googlemarket");
        kidsPackages.add("com.orange.kidspiano.music.songs");
        kidsPackages.add("com.doodlejoy.studio.kidsdoojoy");
        kidsPackages.add("com.lego.friends.heartlake");
        kidsPackages.add("com.YovoGames.doctorVet");
        kidsPackages.add("com.abcya.android.games");
        kidsPackages.add("com.cocoplay.cocopuppy");
        kidsPackages.add("com.budgestudios.googleplay.MyLittlePonyRainbowRunners");
        kidsPackages.add("com.starfall.StarfallABCs");
        kidsPackages.add("com.hasbro.beybladesenterprise");
        kidsPackages.add("com.lego.creator.creatorislands");
        kidsPackages.add("com.sinyee.babybus.shopping");
        kidsPackages.add("com.nick.noggin");
        kidsPackages.add("com.budgestudios.BarbieMagicalFashion");
        kidsPackages.add("com.edujoy.masha.games");
        kidsPackages.add("com.pjmasks.timetobeahero");
        kidsPackages.add("com.briletia.shapes.colors.toddler");
        kidsPackages.add("com.jg.spongeminds.preschooldemo");
        kidsPackages.add("com.Baby.Doll.House.Games.Girls.Vex");
        kidsPackages.add("com.sinyee.babybus.care");
        kidsPackages.add("br.com.tapps.donotdisturb");
        kidsPackages.add("com.soundhousellc.preschoolfree");
        kidsPackages.add("com.kidgame.supermarket");
        kidsPackages.add("com.cocoplay.erpetvet");
        kidsPackages.add("com.happymeal.mcplay");
        kidsPackages.add("com.lego.city.my_city2");
        kidsPackages.add("com.cocoplay.cakemaker");
        kidsPackages.add("com.budgestudios.ThomasAndFriendsGoGoThomas");
        kidsPackages.add("com.aboutfun.kidspuzzles");
        kidsPackages.add("com.PSVStudio.BirthdayParty");
        kidsPackages.add("com.bubadu.mybabycare");
        kidsPackages.add("com.cocoplay.cocorockstar");
        kidsPackages.add("air.com.sierravistasoftware.SightWordsSB1");
        kidsPackages.add("com.briletia.math.kids.counting");
        kidsPackages.add("org.xtramath.mathfacts");
        kidsPackages.add("com.tocaboca.tocalab");
        kidsPackages.add("mycity.home");
        kidsPackages.add("com.tocaboca.tocacity");
        kidsPackages.add("com.tocaboca.tocahospital");
        kidsPackages.add("com.tocaboca.tocahairsalon3");
        kidsPackages.add("com.tocaboca.tocapets");
        kidsPackages.add("com.mtvn.sbmigoogleplay");
        kidsPackages.add("com.tocaboca.tocaoffice");
        kidsPackages.add("com.tocaboca.tocaafterschool");
        kidsPackages.add("com.vitotechnology.StarWalk2");
        kidsPackages.add("com.binibambini.Mini");
        kidsPackages.add("com.tocaboca.tocalifefarm");
        kidsPackages.add("com.tocaboca.tocamysteryhouse");
        kidsPackages.add("mytown.airport");
        kidsPackages.add("mytown.friendshouse");
        kidsPackages.add("com.turner.b10runner");
        kidsPackages.add("mytown.hauntedhouse");
        kidsPackages.add("com.intellijoy.android.reading");
        kidsPackages.add("mytown.hospital");
        kidsPackages.add("com.tocaboca.tocalabplants");
        kidsPackages.add("mytown.amusementpark");
        kidsPackages.add("com.tocaboca.tocastable");
        kidsPackages.add("mytown.hotel");
        kidsPackages.add("mytown.school");
        kidsPackages.add("edu.terc.zoombinis");
        kidsPackages.add("mytown.street");
        kidsPackages.add("com.scholastic.ISPYSpookyNight");
        kidsPackages.add("com.seven2.pawapp2");
        kidsPackages.add("mytown.preschool");
        kidsPackages.add("com.tribeplay.pandarestaurant2");
        kidsPackages.add("mytown.wedding");
        kidsPackages.add("com.tocaboca.tocanature");
        kidsPackages.add("cz.cfc.androidgp.sightwords");
        kidsPackages.add("mytown.mall");
        kidsPackages.add("com.tocaboca.tocabuild");
        kidsPackages.add("mytown.grandparents");
        kidsPackages.add("com.playhome");
        kidsPackages.add("wonderland.mermaid");
        kidsPackages.add("com.tocaboca.tocamini");
        kidsPackages.add("com.playhome.school");
        kidsPackages.add("mytown.museum");
        kidsPackages.add("com.mtvn.SBminigame");
        kidsPackages.add("com.november31.mathflashcardsFull");
        kidsPackages.add("com.maelstrom.KindySightWords");
        kidsPackages.add("com.tocaboca.tocatrain");
        kidsPackages.add("mytown.beach");
        kidsPackages.add("mytown.spa");
        kidsPackages.add("mytown.pets");
        kidsPackages.add("org.pbskids.wildkrattsrunner");
        kidsPackages.add("mytown.garage");
        kidsPackages.add("com.suntex.game24");
        kidsPackages.add("mylittleprincess.castle");
        kidsPackages.add("mytown.farm");
        kidsPackages.add("com.playhome.hospital");
        kidsPackages.add("org.spalding.phonograms");
        kidsPackages.add("mytown.stores");
        kidsPackages.add("com.chevol.spellingmonster");
        kidsPackages.add("au.com.metro.dwjr.boffos");
        kidsPackages.add("com.classdojo.android");
        kidsPackages.add("com.budgestudios.googleplay.BarbieDreamhouse");
        kidsPackages.add("com.duolingo");
        kidsPackages.add("com.candyrufusgames.survivalcrafttrial");
        kidsPackages.add("com.ea.games.r3_na");
        kidsPackages.add("com.prodigygame.prodigy");
        kidsPackages.add("com.mtvn.loudhouseapp");
        kidsPackages.add("com.gonoodle.gonoodle");
        kidsPackages.add("no.mobitroll.kahoot.android");
        kidsPackages.add("com.facebook.talk");
        kidsPackages.add("com.YovoGames.dentist");
        kidsPackages.add("com.disney.datg.videoplatforms.android.watchdc");
        kidsPackages.add("com.no.color");
        kidsPackages.add("solitaire.card.games.klondike.solitaire.classic.free");
        kidsPackages.add("com.creative.sandbox.number.drawning.coloring");
        kidsPackages.add("mahjong.games.mahjong.classic.free");
        kidsPackages.add("com.nickonline.android.nickapp");
        kidsPackages.add("air.com.rosettastone.mobile.CoursePlayer");
        kidsPackages.add("com.kooapps.pictowordandroid");
        kidsPackages.add("com.greenteagames.dogracing3d");
        kidsPackages.add("com.getepic.Epic");
        kidsPackages.add("com.gameloft.android.ANMP.GloftDMHM");
        kidsPackages.add("com.mindcandy.popjam");
        kidsPackages.add("com.bandainamcoent.google.pacralph");
        kidsPackages.add("com.boomerang.boomerangapp");
        kidsPackages.add("com.tutotoons.app.sweetbabygirlcleanup5.free");
        kidsPackages.add("com.no.draw.color.by.number");
        kidsPackages.add("com.cec.skateuniverse");
        kidsPackages.add("com.YovoGames.hair");
        kidsPackages.add("com.cocoplay.sweet.bakery");
        kidsPackages.add("com.learninga_z.onyourown");
        kidsPackages.add("com.pianotiles.battle.mode.free");
        kidsPackages.add("air.com.winkypinky.babybellabraidedhairsalon");
        kidsPackages.add("com.edujoy.Word_Search");
        kidsPackages.add("com.hutchgames.hotwheels");
        kidsPackages.add("com.lego.superheroes.dccomicsmightymicros");
        kidsPackages.add("sandbox.art.sandbox");
        kidsPackages.add("com.best.wordsearch.free");
        kidsPackages.add("balls.arcademaker.bricks.breaker.brounce.ballz.puzzle");
        kidsPackages.add("com.heliosinteractive.ben10");
        kidsPackages.add("com.YovoGames.babycare");
        kidsPackages.add("com.tabtale.unicorn.food");
        kidsPackages.add("com.lego.ninjago.rideninja");
        kidsPackages.add("com.playmobil.ghostbusters");
        kidsPackages.add("com.WildWorks.AnimalJamPlayWild");
        kidsPackages.add("com.sandbox.coloring.numbercoloring.game.free");
        kidsPackages.add("com.crazybuzz.toypopcubes.free");
        kidsPackages.add("com.colorjoy.Learn.to.draw.glow.cartoon");
        kidsPackages.add("smellymoo.sand");
        kidsPackages.add("com.tutotoons.app.animalhairsalonaustralia.free");
        kidsPackages.add("com.giantssoftware.fs14");
        kidsPackages.add("com.disney.emojimatch_goo");
        kidsPackages.add("com.androbaby.game2048");
        kidsPackages.add("com.doodlejoy.studio.kidsdoojoy");
        kidsPackages.add("air.com.moviestarplanet.roboblastplanet");
        kidsPackages.add("com.lego.friends.heartlake");
        kidsPackages.add("com.YovoGames.doctorVet");
        kidsPackages.add("com.bilkon.easypiano");
        kidsPackages.add("com.tutotoons.app.kikififipetfriends.free");
        kidsPackages.add("com.mojang.minecraftpe");
        kidsPackages.add("org.xtramath.mathfacts");
        kidsPackages.add("com.giantssoftware.fs18.google");
        kidsPackages.add("com.candyrufusgames.survivalcraft2");
        kidsPackages.add("com.wb.goog.legojurassicworld");
        kidsPackages.add("mycity.home");
        kidsPackages.add("com.turner.ttgfigures2");
        kidsPackages.add("com.adriaandejongh.hiddenfolks");
        kidsPackages.add("com.disney.WMW");
        kidsPackages.add("com.exozet.android.catan");
        kidsPackages.add("com.tocaboca.tocaboo");
        kidsPackages.add("com.turner.cardwars");
        kidsPackages.add("com.tocaboca.tocapets");
        kidsPackages.add("com.mtvn.sbmigoogleplay");
        kidsPackages.add("com.wb.lego.tcs");
        kidsPackages.add("com.giantssoftware.fs16");
        kidsPackages.add("com.wb.lego.marvel");
        kidsPackages.add("com.vitotechnology.StarWalk2");
        kidsPackages.add("com.wb.goog.legohp1");
        kidsPackages.add("com.tocaboca.tocavacation");
        kidsPackages.add("com.freecloud.StackTheStates");
        kidsPackages.add("com.turner.ttgfigures");
        kidsPackages.add("com.vocabulary.app");
        kidsPackages.add("com.astragon.cs2014");
        kidsPackages.add("com.wb.goog.lnjgo");
        kidsPackages.add("com.tocaboca.tocaschool");
        kidsPackages.add("com.classicalconversations.tutorials.cycle1");
        kidsPackages.add("com.tocaboca.tocamysteryhouse");
        kidsPackages.add("com.wb.goog.lbbg");
        kidsPackages.add("com.disney.castleofillusion_goo");
        kidsPackages.add("mytown.airport");
        kidsPackages.add("mytown.friendshouse");
        kidsPackages.add("com.turner.stevenrpg");
        kidsPackages.add("com.turner.b10runner");
        kidsPackages.add("mytown.hauntedhouse");
        kidsPackages.add("mytown.hospital");
        kidsPackages.add("com.turner.atskisafari");
        kidsPackages.add("mytown.amusementpark");
        kidsPackages.add("com.tocaboca.tocastable");
        kidsPackages.add("mytown.school");
        kidsPackages.add("edu.terc.zoombinis");
        kidsPackages.add("mytown.street");
        kidsPackages.add("com.singlecellsoftware.sandpremium");
        kidsPackages.add("com.hamsteroncoke.zenge");
        kidsPackages.add("com.cateater.stopmotionstudiopro");
        kidsPackages.add("com.hamsteroncoke.scalak");
        kidsPackages.add("mytown.wedding");
        kidsPackages.add("com.tocaboca.blocks");
        kidsPackages.add("com.TGSoftware.NoteRush");
        kidsPackages.add("com.wb.goog.legobdc");
        kidsPackages.add("com.candyrufusgames.survivalcraft");
        kidsPackages.add("wonderland.mermaid");
        kidsPackages.add("com.gobit.burgershop2.premium");
        kidsPackages.add("com.Polyculture.Prune");
        kidsPackages.add("com.mtvn.SBminigame");
        kidsPackages.add("com.freecloud.StackTheStates2");
        kidsPackages.add("com.november31.mathflashcardsFull");
        kidsPackages.add("mindware.mindgamespro");
        kidsPackages.add("com.tocaboca.hairsalon2");
        kidsPackages.add("mytown.beach");
        kidsPackages.add("com.google.android.apps.youtube.kids");


        if(kidsPackages!= null) {
            // Walks allApps from the end while it is still in query order, before any sorting, so
            // when more listed apps are installed than allowed, the ones nearest the end of the
            // query result are locked first.
            for (int i = allApps.size() - 1; i >= 0; i--) {
                // The allowed count is read again on every pass. With an allowed count of 2 and
                // matches at indexes 7, 4 and 1, index 7 locks (count 1), index 4 locks (count 2),
                // and index 1 is skipped because 2 is not below 2.
                if (addedCount < prefStore.getNoOfAllowApps(context)) {
                    // A linear search of the package list for each app; a package name that
                    // appears several times in the list still matches once per app.
                    if (kidsPackages.contains(allApps.get(i).packageName)) {
                        addedCount++;
                        // Stored in PrefsStore, so the later lock-list lookup counts this app as
                        // locked and puts it in selectedApps.
                        prefStore.addLockedApp(context, allApps.get(i).packageName);
                    }
                }
            }
        }
        // When no app passed the filters, nothing is written to the installed list and both
        // selectedApps and otherApps stay empty.
        if(allApps!= null && allApps.size()>0) {
            for (int i = 0, count = allApps.size(); i < count; i++) {
                // Adds each package to the installed list only if it is not already there, keeping
                // that list free of repeats from this loop; when PrefsStore returns null, the
                // package is added with no check.
                if (prefStore.getInstalledApps(context) != null) {
                    if (!prefStore.getInstalledApps(context).contains(allApps.get(i).packageName)) {
                        prefStore.addInstalledApp(context, allApps.get(i).packageName);
                    }
                } else {
                    prefStore.addInstalledApp(context, allApps.get(i).packageName);
                }
                // Every app lands in exactly one of selectedApps or otherApps, so their sizes
                // always add up to the size of allApps.
                if (prefStore.getLockedApps(context) != null) {
                    if (prefStore.getLockedApps(context).contains(allApps.get(i).packageName)) {
                        selectedApps.add(allApps.get(i));
                    } else {

                        otherApps.add(allApps.get(i));
                    }
                } else {

                    otherApps.add(allApps.get(i));
                }
            }
            // Setting checked on the shared AppInfo objects also marks those same entries inside
            // allApps; entries in otherApps keep whatever checked value AppInfo starts with.
            for (int i = selectedApps.size() - 1; i >= 0; i--) {
                AppInfo appInfo = selectedApps.get(i);
                appInfo.checked = true;
            }
        }
        // The three lists are sorted separately and after the split, so the sort order has no
        // effect on which apps were auto-locked.
        if (allApps!= null) {
            Collections.sort(allApps, new LowerCaseComparator());
            try {
                // Holds the worker thread for 200 ms after each sort, about 600 ms in all before
                // onPostExecute can run; an interrupt only prints its stack trace, and the method
                // carries on to the next list.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (selectedApps!= null) {
            Collections.sort(selectedApps, new LowerCaseComparator());
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (otherApps!= null) {
            Collections.sort(otherApps, new LowerCaseComparator());
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Returns nothing because the results are already in the fields that onPostExecute reads.
        return null;
    }

    /**
     * Runs on the main thread after doInBackground returns; it hands the loader's own list objects
     * to config, so later changes to those fields through this loader also show through config.
     */
    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Starts from fresh empty lists so that an empty result leaves config with empty lists,
        // not with whatever it held before.
        config.apps = new ArrayList<>();
        config.lockedApps = new ArrayList<>();
        config.unlockedApps = new ArrayList<>();
        // Each list is handed over only when non-empty; when a list is empty, config keeps the
        // fresh empty list created just above instead of the loader's object.
        if (selectedApps != null && selectedApps.size() > 0)
            config.lockedApps = selectedApps;
        if (otherApps!= null && otherApps.size() > 0)
            config.unlockedApps = otherApps;
        if (allApps!= null && allApps.size() > 0)
            config.apps = allApps;

        // The two lookup lists are only needed during doInBackground, so they are dropped once the
        // results are published; the app lists stay, since config now refers to them.
        kidsPackages = null;
        homePackages = null;
    }

    /**
     * Runs on the main thread before doInBackground starts.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Calls AppLockDialogFragment.getInstance() on the main thread before any background work
        // starts; the returned value is not kept.
        AppLockDialogFragment.getInstance();
    }
}
