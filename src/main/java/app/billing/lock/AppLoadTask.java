/*
 * Builds the app lists for the lock screen on a worker thread and hands them to a shared catalog
 * when done. doInBackground gathers every launcher activity and drops home-screen packages and
 * three fixed packages. It records each remaining package in PrefsStore, splits the apps into
 * whitelisted and others using a fixed package list, marks the ones already in the store's locked
 * set as checked, and sorts all three lists. onPostExecute then runs on the UI thread, publishes
 * the lists to the FingerprintHelper instance and clears the task's references. The public list
 * fields carry state between the two phases, so they are complete only after doInBackground
 * returns.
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
import lock.model.AppInfo;
import app.lock.ui.AppLockDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AsyncTask with no parameters, progress or result; all output travels through the public fields
 * and then the catalog. As an AsyncTask it can be executed only once, which matches onPostExecute
 * nulling context and the helper lists.
 */
public class AppLoadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Package names that answer the HOME intent, filled before launchable so the launcher loop can
     * exclude them; it is set to null in onPostExecute, so any use after that throws a
     * NullPointerException.
     */
    public List<String> homePackages = new ArrayList<String>();
    public Context context = null;
    /**
     * Receives the finished lists in onPostExecute; the reference is taken once, in the
     * constructor.
     */
    public FingerprintHelper catalog = null;
    /**
     * Created at the start of doInBackground, so it stays null until the background work begins.
     */
    public PrefsStore store = null;
    /**
     * Every launchable app that passed filtering, in query order until the sort at the end;
     * whitelisted and others hold these same AppInfo objects, so a checked flag set through either
     * sublist shows here too.
     */
    public List<AppInfo> launchable = new ArrayList<AppInfo>();
    public List<AppInfo> whitelisted = new ArrayList<AppInfo>();
    public List<AppInfo> others = new ArrayList<AppInfo>();
    /**
     * Fixed package names used only for membership tests during the split; it is nulled in
     * onPostExecute.
     */
    public List<String> whitelist = new ArrayList<String>();


    /**
     * Keeps the caller's Context for the PackageManager and PrefsStore calls that run on the
     * worker thread; the reference is dropped in onPostExecute.
     */
    public AppLoadTask(Context context) {
        this.context = context;
        catalog = FingerprintHelper.getInstance();
    }

    /**
     * Runs on a worker thread and must not touch views. It fills homePackages, launchable,
     * whitelisted and others in that order, because each filter depends on the list built before
     * it. It returns null because the result is carried in the fields.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Void doInBackground(Void... params) {

        store = new PrefsStore();

        // Matches app-drawer entries: MAIN action plus LAUNCHER category, with no data.
        Intent launcher = new Intent(Intent.ACTION_MAIN, null);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager manager = context.getPackageManager();
        // One ResolveInfo per activity that declares MAIN and LAUNCHER, so a package with two such
        // activities yields two entries and can be added to launchable twice.
        List<ResolveInfo> availableActivities = manager.queryIntentActivities(launcher, 0);


        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // Resolves every activity that can act as the home screen, which are the device's
        // launchers.
        List<ResolveInfo> resolvedInfos = pm.queryIntentActivities(intent, 0);

        // Home-screen apps (except Settings) are left out of the launchable list
        for (ResolveInfo resolveInfo : resolvedInfos) {

            // The case-insensitive comparison keeps the settings package out of homePackages. For
            // example, if the HOME query returns a launcher package plus com.android.settings,
            // homePackages ends up holding only the launcher package.
            if (!resolveInfo.activityInfo.packageName.equalsIgnoreCase(
                    "com.android.settings")) {
                homePackages.add(resolveInfo.activityInfo.packageName);
            }
        }

        for (ResolveInfo ri : availableActivities) {
            // Keeps only packages for which the package manager can build a launch intent; a null
            // here means the app is skipped before any AppInfo is built.
            if (manager.getLaunchIntentForPackage(ri.activityInfo.packageName) != null) {
                AppInfo appInfo = new AppInfo();
                // loadLabel resolves the user-visible label through the package manager on this
                // worker thread.
                appInfo.name = ri.activityInfo.loadLabel(manager).toString();
                appInfo.packageName = ri.activityInfo.packageName;
                // Three fixed package names are dropped regardless of home status; the first of
                // them is also in the whitelist below, so it can never appear in whitelisted.
                if (!appInfo.packageName.equals("com.briletia.child.lock.kids.parental.control.free") && !appInfo.packageName.equals("com.google.android.googlequicksearchbox") && !appInfo.packageName.equals("com.google.android.launcher")) {
                    // An exact, case-sensitive contains against homePackages, unlike the
                    // case-insensitive settings check above.
                    if (!homePackages.contains(ri.activityInfo.packageName)) {
                        // This is the only place an AppInfo enters launchable; objects built for
                        // skipped packages are discarded.
                        launchable.add(appInfo);
                    }

                }

            }
        }

        // Fixed package names whose apps go to whitelisted. Several names appear more than once,
        // which has the same effect as listing them once, because the split below only tests
        // contains.
        whitelist.add("com.briletia.abc.spelling.toddler.spell.phonics");
        whitelist.add("com.briletia.numbers123.toddler.counting.tracing");
        whitelist.add("com.briletia.jigsaw.puzzles.kids");
        whitelist.add("com.briletia.abc_kids_toddler_tracing_phonics");
        whitelist.add("com.briletia.shapes.colors.toddler");
        whitelist.add("com.briletia.math.kids.counting");
        whitelist.add("com.briletia.tap.blast.match3.puzzle");
        whitelist.add("com.briletia.child.lock.kids.parental.control.free");
        whitelist.add("com.briletia.gummy.paradise.drag.match");
        whitelist.add("com.briletia.kids.multiplication.games.multiply.math");
        whitelist.add("com.briletia.baby.games.piano.phone.kids");
        whitelist.add("com.google.android.apps.youtube.kids");
        whitelist.add("mobi.abcmouse.academy_goo");
        whitelist.add("com.mattel.barbiesparkleblastkids");
        whitelist.add("org.pbskids.gamesapp");
        whitelist.add("com.tocaboca.tocakitchen2");
        whitelist.add("com.briletia.abc_kids_toddler_tracing_phonics");
        whitelist.add("com.lego.bricksmore");
        whitelist.add("com.tutotoons.app.kikififipetbeautysalon.free");
        whitelist.add("com.pjmasks.moonlightheroes");
        whitelist.add("air.com.starfall.more");
        whitelist.add("org.pbskids.video");
        whitelist.add("com.nick.android.nickjr");
        whitelist.add("com.razmobi.monstertrucks2");
        whitelist.add("kr.co.smartstudy.babyshark_android_googlemarket");
        whitelist.add("com.sinyee.babybus.tailor");
        whitelist.add("com.sinyee.babybus.village");
        whitelist.add("com.orange.kidspiano.music.songs");
        whitelist.add("com.cocoplay.cocopuppy");
        whitelist.add("com.budgestudios.googleplay.MyLittlePonyRainbowRunners");
        whitelist.add("com.starfall.StarfallABCs");
        whitelist.add("se.appfamily.balloonpopfree");
        whitelist.add("com.nick.noggin");
        whitelist.add("com.budgestudios.BarbieMagicalFashion");
        whitelist.add("com.edujoy.masha.games");
        whitelist.add("com.pjmasks.timetobeahero");
        whitelist.add("com.briletia.shapes.colors.toddler");
        whitelist.add("com.Baby.Doll.House.Games.Girls.Vex");
        whitelist.add("com.jg.spongeminds.preschooldemo");
        whitelist.add("dk.spatifo.dublo");
        whitelist.add("com.peppapig.worldofpeppapig_g");
        whitelist.add("com.soundhousellc.preschoolfree");
        whitelist.add("com.kidgame.supermarket");
        whitelist.add("com.budgestudios.ThomasAndFriendsGoGoThomas");
        whitelist.add("com.aboutfun.kidspuzzles");
        whitelist.add("com.PSVStudio.BirthdayParty");
        whitelist.add("com.bubadu.mybabycare");
        whitelist.add("com.lego.duplo.trains");
        whitelist.add("com.edujoy.Baby_puzzles");
        whitelist.add("com.briletia.math.kids.counting");
        whitelist.add("com.briletia.jigsaw.puzzles.kids");
        whitelist.add("com.bubadu.supermarket");
        whitelist.add("com.gameloft.android.ANMP.GloftPOHM");
        whitelist.add("com.androbaby.firstwordsforbaby");
        whitelist.add("com.foofoo.tracing");
        whitelist.add("al.trigonom.zahlenschreiben");
        whitelist.add("com.bimiboo.playandlearn");
        whitelist.add("com.binibambini.abc");
        whitelist.add("com.sesame.apps.elmocalls.android");
        whitelist.add("com.hippo.AirportProfession");
        whitelist.add("com.pjmasks.web");
        whitelist.add("com.Kinsane.KinToons_HairSalon");
        whitelist.add("com.disney.docmcstuffinsbaby_goo");
        whitelist.add("com.tutotoons.app.kikififihalloweensalon.free");
        whitelist.add("com.SensoryPlayApps.SensoryFishFree");
        whitelist.add("com.taptaptales.cailloudaygamesforkids");
        whitelist.add("com.forqan.tech.Jobs");
        whitelist.add("com.iabuzz.Doctor");
        whitelist.add("com.budgestudios.HelloKittyLunchBox");
        whitelist.add("com.lernin.app");
        whitelist.add("com.PSVGamestudio.HippoSnake");
        whitelist.add("com.tocaboca.tocacity");
        whitelist.add("com.tocaboca.tocahospital");
        whitelist.add("org.pbskids.dtigerexploreneighborhood");
        whitelist.add("com.tocaboca.tocaoffice");
        whitelist.add("com.tocaboca.tocaafterschool");
        whitelist.add("com.binibambini.Mini");
        whitelist.add("com.thup.lunchbox");
        whitelist.add("org.pbskids.dtgrrificfeelings");
        whitelist.add("air.org.pbskids.danieltigerpottyapp");
        whitelist.add("com.intellijoy.android.reading");
        whitelist.add("com.tocaboca.tocatown");
        whitelist.add("mytown.hotel");
        whitelist.add("net.pluginmedia.pawpatrolflyer");
        whitelist.add("com.nightanddaystudios.games.peekaboobarn");
        whitelist.add("com.seven2.pawapp2");
        whitelist.add("mytown.preschool");
        whitelist.add("com.tribeplay.pandarestaurant2");
        whitelist.add("cz.cfc.androidgp.sightwords");
        whitelist.add("mytown.mall");
        whitelist.add("se.filimundus.briorailway");
        whitelist.add("mytown.grandparents");
        whitelist.add("com.sagosago.RoadTrip.googleplay");
        whitelist.add("com.pbs.danieltiger_day_and_night_android");
        whitelist.add("com.playhome");
        whitelist.add("com.peppapig.holiday");
        whitelist.add("com.tocaboca.tocapetdoctor");
        whitelist.add("com.playhome.school");
        whitelist.add("mytown.museum");
        whitelist.add("com.sagosago.Babies.googleplay");
        whitelist.add("com.tocaboca.tocatrain");
        whitelist.add("com.sagosago.PetCafe.googleplay");
        whitelist.add("org.pbskids.wildkrattsrunner");
        whitelist.add("mytown.garage");
        whitelist.add("com.mtvn.ShimmerShineGenie_google");
        whitelist.add("au.com.metro.dwjr.boffos");
        whitelist.add("mytown.beautycontest");
        whitelist.add("com.sagosago.Construction.googleplay");
        whitelist.add("com.imayi.jurassicdig");
        whitelist.add("com.sevenacademy.wordland");
        whitelist.add("com.drpanda.school");
        whitelist.add("mytown.daycare");
        whitelist.add("com.imayi.traindriver");
        whitelist.add("com.playhome.stores");
        whitelist.add("com.learningtouch.bobbooksrm1");
        whitelist.add("com.peppapig.themepark");
        whitelist.add("com.mtvn.pawpatrolgooglehan");
        whitelist.add("com.oceanhouse_media.bookgreeneggsandham_app");
        whitelist.add("com.tommo.nggpepj1");
        whitelist.add("com.imayi.truckdriver");
        whitelist.add("com.sagosago.City.googleplay");
        whitelist.add("com.playdatedigital.potatohead");
        whitelist.add("air.yaycom.emergencytrucks");
        whitelist.add("com.babyshusher.android");
        whitelist.add("com.foxandsheep.animaldoctor");
        whitelist.add("com.sampledeveloper.games.firstgradefullvpp");
        whitelist.add("com.sagosago.Farm.googleplay");
        whitelist.add("com.mtvn.blazegoogleHD");
        whitelist.add("com.budgestudios.googleplay.BarbieDreamhouse");
        whitelist.add("com.prodigygame.prodigy");
        whitelist.add("com.google.android.apps.youtube.kids");
        whitelist.add("com.gonoodle.gonoodle");
        whitelist.add("com.facebook.talk");
        whitelist.add("com.YovoGames.dentist");
        whitelist.add("com.mattel.barbiesparkleblastkids");
        whitelist.add("org.pbskids.gamesapp");
        whitelist.add("com.tocaboca.tocakitchen2");
        whitelist.add("com.lego.bricksmore");
        whitelist.add("com.tutotoons.app.kikififipetbeautysalon.free");
        whitelist.add("com.boomerang.boomerangapp");
        whitelist.add("com.pjmasks.moonlightheroes");
        whitelist.add("com.cec.skateuniverse");
        whitelist.add("com.YovoGames.hair");
        whitelist.add("air.com.starfall.more");
        whitelist.add("com.cocoplay.sweet.bakery");
        whitelist.add("org.pbskids.video");
        whitelist.add("air.com.winkypinky.babybellabraidedhairsalon");
        whitelist.add("com.lego.superheroes.dccomicsmightymicros");
        whitelist.add("com.razmobi.monstertrucks2");
        whitelist.add("com.budgestudios.HelloKittyNailSalon");
        whitelist.add("com.YovoGames.babycare");
        whitelist.add("com.tabtale.unicorn.food");
        whitelist.add("com.lego.ninjago.rideninja");
        whitelist.add("com.brainpop.brainpopjuniorandroid");
        whitelist.add("kr.co.smartstudy.babyshark_android_googlemarket");
        whitelist.add("com.orange.kidspiano.music.songs");
        whitelist.add("com.doodlejoy.studio.kidsdoojoy");
        whitelist.add("com.lego.friends.heartlake");
        whitelist.add("com.YovoGames.doctorVet");
        whitelist.add("com.abcya.android.games");
        whitelist.add("com.cocoplay.cocopuppy");
        whitelist.add("com.budgestudios.googleplay.MyLittlePonyRainbowRunners");
        whitelist.add("com.starfall.StarfallABCs");
        whitelist.add("com.hasbro.beybladesenterprise");
        whitelist.add("com.lego.creator.creatorislands");
        whitelist.add("com.sinyee.babybus.shopping");
        whitelist.add("com.nick.noggin");
        whitelist.add("com.budgestudios.BarbieMagicalFashion");
        whitelist.add("com.edujoy.masha.games");
        whitelist.add("com.pjmasks.timetobeahero");
        whitelist.add("com.briletia.shapes.colors.toddler");
        whitelist.add("com.jg.spongeminds.preschooldemo");
        whitelist.add("com.Baby.Doll.House.Games.Girls.Vex");
        whitelist.add("com.sinyee.babybus.care");
        whitelist.add("br.com.tapps.donotdisturb");
        whitelist.add("com.soundhousellc.preschoolfree");
        whitelist.add("com.kidgame.supermarket");
        whitelist.add("com.cocoplay.erpetvet");
        whitelist.add("com.happymeal.mcplay");
        whitelist.add("com.lego.city.my_city2");
        whitelist.add("com.cocoplay.cakemaker");
        whitelist.add("com.budgestudios.ThomasAndFriendsGoGoThomas");
        whitelist.add("com.aboutfun.kidspuzzles");
        whitelist.add("com.PSVStudio.BirthdayParty");
        whitelist.add("com.bubadu.mybabycare");
        whitelist.add("com.cocoplay.cocorockstar");
        whitelist.add("air.com.sierravistasoftware.SightWordsSB1");
        whitelist.add("com.briletia.math.kids.counting");
        whitelist.add("org.xtramath.mathfacts");
        whitelist.add("com.tocaboca.tocalab");
        whitelist.add("mycity.home");
        whitelist.add("com.tocaboca.tocacity");
        whitelist.add("com.tocaboca.tocahospital");
        whitelist.add("com.tocaboca.tocahairsalon3");
        whitelist.add("com.tocaboca.tocapets");
        whitelist.add("com.mtvn.sbmigoogleplay");
        whitelist.add("com.tocaboca.tocaoffice");
        whitelist.add("com.tocaboca.tocaafterschool");
        whitelist.add("com.vitotechnology.StarWalk2");
        whitelist.add("com.binibambini.Mini");
        whitelist.add("com.tocaboca.tocalifefarm");
        whitelist.add("com.tocaboca.tocamysteryhouse");
        whitelist.add("mytown.airport");
        whitelist.add("mytown.friendshouse");
        whitelist.add("com.turner.b10runner");
        whitelist.add("mytown.hauntedhouse");
        whitelist.add("com.intellijoy.android.reading");
        whitelist.add("mytown.hospital");
        whitelist.add("com.tocaboca.tocalabplants");
        whitelist.add("mytown.amusementpark");
        whitelist.add("com.tocaboca.tocastable");
        whitelist.add("mytown.hotel");
        whitelist.add("mytown.school");
        whitelist.add("edu.terc.zoombinis");
        whitelist.add("mytown.street");
        whitelist.add("com.scholastic.ISPYSpookyNight");
        whitelist.add("com.seven2.pawapp2");
        whitelist.add("mytown.preschool");
        whitelist.add("com.tribeplay.pandarestaurant2");
        whitelist.add("mytown.wedding");
        whitelist.add("com.tocaboca.tocanature");
        whitelist.add("cz.cfc.androidgp.sightwords");
        whitelist.add("mytown.mall");
        whitelist.add("com.tocaboca.tocabuild");
        whitelist.add("mytown.grandparents");
        whitelist.add("com.playhome");
        whitelist.add("wonderland.mermaid");
        whitelist.add("com.tocaboca.tocamini");
        whitelist.add("com.playhome.school");
        whitelist.add("mytown.museum");
        whitelist.add("com.mtvn.SBminigame");
        whitelist.add("com.november31.mathflashcardsFull");
        whitelist.add("com.maelstrom.KindySightWords");
        whitelist.add("com.tocaboca.tocatrain");
        whitelist.add("mytown.beach");
        whitelist.add("mytown.spa");
        whitelist.add("mytown.pets");
        whitelist.add("org.pbskids.wildkrattsrunner");
        whitelist.add("mytown.garage");
        whitelist.add("com.suntex.game24");
        whitelist.add("mylittleprincess.castle");
        whitelist.add("mytown.farm");
        whitelist.add("com.playhome.hospital");
        whitelist.add("org.spalding.phonograms");
        whitelist.add("mytown.stores");
        whitelist.add("com.chevol.spellingmonster");
        whitelist.add("au.com.metro.dwjr.boffos");
        whitelist.add("com.classdojo.android");
        whitelist.add("com.budgestudios.googleplay.BarbieDreamhouse");
        whitelist.add("com.duolingo");
        whitelist.add("com.candyrufusgames.survivalcrafttrial");
        whitelist.add("com.ea.games.r3_na");
        whitelist.add("com.prodigygame.prodigy");
        whitelist.add("com.mtvn.loudhouseapp");
        whitelist.add("com.gonoodle.gonoodle");
        whitelist.add("no.mobitroll.kahoot.android");
        whitelist.add("com.facebook.talk");
        whitelist.add("com.YovoGames.dentist");
        whitelist.add("com.disney.datg.videoplatforms.android.watchdc");
        whitelist.add("com.no.color");
        whitelist.add("solitaire.card.games.klondike.solitaire.classic.free");
        whitelist.add("com.creative.sandbox.number.drawning.coloring");
        whitelist.add("mahjong.games.mahjong.classic.free");
        whitelist.add("com.nickonline.android.nickapp");
        whitelist.add("air.com.rosettastone.mobile.CoursePlayer");
        whitelist.add("com.kooapps.pictowordandroid");
        whitelist.add("com.greenteagames.dogracing3d");
        whitelist.add("com.getepic.Epic");
        whitelist.add("com.gameloft.android.ANMP.GloftDMHM");
        whitelist.add("com.mindcandy.popjam");
        whitelist.add("com.bandainamcoent.google.pacralph");
        whitelist.add("com.boomerang.boomerangapp");
        whitelist.add("com.tutotoons.app.sweetbabygirlcleanup5.free");
        whitelist.add("com.no.draw.color.by.number");
        whitelist.add("com.cec.skateuniverse");
        whitelist.add("com.YovoGames.hair");
        whitelist.add("com.cocoplay.sweet.bakery");
        whitelist.add("com.learninga_z.onyourown");
        whitelist.add("com.pianotiles.battle.mode.free");
        whitelist.add("air.com.winkypinky.babybellabraidedhairsalon");
        whitelist.add("com.edujoy.Word_Search");
        whitelist.add("com.hutchgames.hotwheels");
        whitelist.add("com.lego.superheroes.dccomicsmightymicros");
        whitelist.add("sandbox.art.sandbox");
        whitelist.add("com.best.wordsearch.free");
        whitelist.add("balls.arcademaker.bricks.breaker.brounce.ballz.puzzle");
        whitelist.add("com.heliosinteractive.ben10");
        whitelist.add("com.YovoGames.babycare");
        whitelist.add("com.tabtale.unicorn.food");
        whitelist.add("com.lego.ninjago.rideninja");
        whitelist.add("com.playmobil.ghostbusters");
        whitelist.add("com.WildWorks.AnimalJamPlayWild");
        whitelist.add("com.sandbox.coloring.numbercoloring.game.free");
        whitelist.add("com.crazybuzz.toypopcubes.free");
        whitelist.add("com.colorjoy.Learn.to.draw.glow.cartoon");
        whitelist.add("smellymoo.sand");
        whitelist.add("com.tutotoons.app.animalhairsalonaustralia.free");
        whitelist.add("com.giantssoftware.fs14");
        whitelist.add("com.disney.emojimatch_goo");
        whitelist.add("com.androbaby.game2048");
        whitelist.add("com.doodlejoy.studio.kidsdoojoy");
        whitelist.add("air.com.moviestarplanet.roboblastplanet");
        whitelist.add("com.lego.friends.heartlake");
        whitelist.add("com.YovoGames.doctorVet");
        whitelist.add("com.bilkon.easypiano");
        whitelist.add("com.tutotoons.app.kikififipetfriends.free");
        whitelist.add("com.mojang.minecraftpe");
        whitelist.add("org.xtramath.mathfacts");
        whitelist.add("com.giantssoftware.fs18.google");
        whitelist.add("com.candyrufusgames.survivalcraft2");
        whitelist.add("com.wb.goog.legojurassicworld");
        whitelist.add("mycity.home");
        whitelist.add("com.turner.ttgfigures2");
        whitelist.add("com.sampleindie.hiddenfolks");
        whitelist.add("com.disney.WMW");
        whitelist.add("com.exozet.android.catan");
        whitelist.add("com.tocaboca.tocaboo");
        whitelist.add("com.turner.cardwars");
        whitelist.add("com.tocaboca.tocapets");
        whitelist.add("com.mtvn.sbmigoogleplay");
        whitelist.add("com.wb.lego.tcs");
        whitelist.add("com.giantssoftware.fs16");
        whitelist.add("com.wb.lego.marvel");
        whitelist.add("com.vitotechnology.StarWalk2");
        whitelist.add("com.wb.goog.legohp1");
        whitelist.add("com.tocaboca.tocavacation");
        whitelist.add("com.freecloud.StackTheStates");
        whitelist.add("com.turner.ttgfigures");
        whitelist.add("com.vocabulary.app");
        whitelist.add("com.astragon.cs2014");
        whitelist.add("com.wb.goog.lnjgo");
        whitelist.add("com.tocaboca.tocaschool");
        whitelist.add("com.classicalconversations.tutorials.cycle1");
        whitelist.add("com.tocaboca.tocamysteryhouse");
        whitelist.add("com.wb.goog.lbbg");
        whitelist.add("com.disney.castleofillusion_goo");
        whitelist.add("mytown.airport");
        whitelist.add("mytown.friendshouse");
        whitelist.add("com.turner.stevenrpg");
        whitelist.add("com.turner.b10runner");
        whitelist.add("mytown.hauntedhouse");
        whitelist.add("mytown.hospital");
        whitelist.add("com.turner.atskisafari");
        whitelist.add("mytown.amusementpark");
        whitelist.add("com.tocaboca.tocastable");
        whitelist.add("mytown.school");
        whitelist.add("edu.terc.zoombinis");
        whitelist.add("mytown.street");
        whitelist.add("com.singlecellsoftware.sandpremium");
        whitelist.add("com.hamsteroncoke.zenge");
        whitelist.add("com.cateater.stopmotionstudiopro");
        whitelist.add("com.hamsteroncoke.scalak");
        whitelist.add("mytown.wedding");
        whitelist.add("com.tocaboca.blocks");
        whitelist.add("com.TGSoftware.NoteRush");
        whitelist.add("com.wb.goog.legobdc");
        whitelist.add("com.candyrufusgames.survivalcraft");
        whitelist.add("wonderland.mermaid");
        whitelist.add("com.gobit.burgershop2.premium");
        whitelist.add("com.Polyculture.Prune");
        whitelist.add("com.mtvn.SBminigame");
        whitelist.add("com.freecloud.StackTheStates2");
        whitelist.add("com.november31.mathflashcardsFull");
        whitelist.add("mindware.mindgamespro");
        whitelist.add("com.tocaboca.hairsalon2");
        whitelist.add("mytown.beach");

        // For each launchable app, the loop records its package in the store if it is absent, then
        // places the app in exactly one of whitelisted or others. For example, with launchable
        // holding one package on the list and one not on it, the first lands in whitelisted and
        // the second in others, and both are added to the store if they are missing.
        if (launchable != null) {
            int size = launchable.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    try {
                        // A null collection from the store is treated as empty, so the package is
                        // added without a membership check.
                        if (store.getInstalledApps(context) != null) {
                            if (!store.getInstalledApps(context).contains(launchable.get(i).packageName)) {
                                store.addInstalledApp(context, launchable.get(i).packageName);
                            }
                        } else {
                            store.addInstalledApp(context, launchable.get(i).packageName);
                        }
                        if (whitelist != null) {
                            // Membership is an exact, case-sensitive match on the package name.
                            if (whitelist.contains(launchable.get(i).packageName)) {
                                whitelisted.add(launchable.get(i));
                            } else {
                                others.add(launchable.get(i));
                            }
                        } else {
                            others.add(launchable.get(i));
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }

        // Marks whitelisted apps whose package is in the store's locked collection. The loop only
        // ever sets checked to true, so entries that are not found keep whatever value they
        // already had, and iteration order does not change the outcome.
        int size = whitelisted.size();

        for (int i = size - 1; i >= 0; i--) {
            if (store.getLockedApps(context) != null) {
                if (store.getLockedApps(context).contains(whitelisted.get(i).packageName)) {
                    // The flag is set on the shared AppInfo, so the same entry in launchable is
                    // marked too.
                    whitelisted.get(i).checked = true;
                }
            }

        }

        // Same marking for others; the size1 guard means an empty list never queries the store.
        int size1 = others.size();

        if (size1 > 0) {
            for (int i = size1 - 1; i >= 0; i--) {
                if (store.getLockedApps(context) != null) {
                    if (store.getLockedApps(context).contains(others.get(i).packageName)) {
                        others.get(i).checked = true;
                    }
                }
            }

        }

        // Sorts launchable in place using LowerCaseComparator's ordering. The split lists were
        // filled in query order, so each is sorted separately below.
        if (launchable != null) {
            Collections.sort(launchable, new LowerCaseComparator());
            try {
                // Each of the three pauses blocks only this worker thread; together they delay
                // onPostExecute by about 600 ms after sorting unless interrupted. An interrupt
                // cuts that pause short, and the work continues.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (whitelisted != null) {
            Collections.sort(whitelisted, new LowerCaseComparator());
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (others != null) {
            Collections.sort(others, new LowerCaseComparator());
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground returns. The catalog's three lists are first
     * reset to new empty lists and then replaced by the task's lists only when those are
     * non-empty. This means the catalog keeps no list from an earlier run, and an empty result
     * still leaves it with fresh empty lists rather than null.
     */
    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Building fresh lists before the checks below keeps every catalog field non-null, even
        // when a task list is empty.
        catalog.apps = new ArrayList<>();
        catalog.lockedApps = new ArrayList<>();
        catalog.unlockedApps = new ArrayList<>();
        if (whitelisted != null) {
            if (whitelisted.size() > 0) {
                // The catalog now shares this task's list object itself, so changes made through
                // either reference are seen by both.
                catalog.lockedApps = whitelisted;
            }
        }
        if (others != null) {
            if (others.size() > 0) {
                catalog.unlockedApps = others;
            }
        }
        if (launchable != null) {
            if (launchable.size() > 0) {
                catalog.apps = launchable;
            }
        }
        // Drops references once the lists are published. launchable, whitelisted and others stay
        // reachable through the catalog, while whitelist and homePackages are no longer needed.
        context = null;
        whitelist = null;
        homePackages = null;

    }

    /**
     * Called on the UI thread before doInBackground starts; it only asks AppLockDialogFragment for
     * its instance.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        AppLockDialogFragment.getInstance();
    }
}
