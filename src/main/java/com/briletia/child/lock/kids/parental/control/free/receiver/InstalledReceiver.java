/*
 * Keeps the app lists shared through the FingerprintHelper singleton, and the lists stored through
 * PrefsStore, in step with packages being installed and fully removed. Every broadcast first asks
 * the launcher to add a home-screen shortcut to SplashActivity, whatever the action is. On a
 * first-time install of another package, the receiver finds that package among the launcher
 * activities and appends an AppInfo to the singleton's apps list. It then sorts the entry into
 * lockedApps or unlockedApps by checking a fixed package list, and passes the name to
 * addInstalledApp. On full removal it drops the package from apps, lockedApps and unlockedApps,
 * and from the stored locked list. The singleton lists are edited in place, and when apps is null
 * the install path adds nothing to it.
 */
package com.briletia.child.lock.kids.parental.control.free.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.activity.SplashActivity;

import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;
import lock.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * If one instance handles several broadcasts, the list fields keep what earlier calls put in them,
 * because onReceive only appends to them and never clears them.
 */
public class InstalledReceiver extends BroadcastReceiver {
    /**
     * Shared holder of the apps, lockedApps and unlockedApps lists that both branches of onReceive
     * edit in place; it is read from getInstance again at the start of each onReceive.
     */
    public FingerprintHelper appState = FingerprintHelper.getInstance();
    /**
     * Package names of activities answering the HOME category, gathered on each install broadcast
     * and used only to keep home launchers out of appState.apps.
     */
    public List<String> launcherPackages= new ArrayList<>();

    /**
     * Replaced with a new PrefsStore at the top of every onReceive, so nothing held in this object
     * carries over between broadcasts through the field.
     */
    public PrefsStore appPrefs;
    /**
     * Fixed package names, appended during each install broadcast. Membership decides where the
     * new app goes: into lockedApps plus the stored locked list, or into unlockedApps. Lookups use
     * List.contains, which is an exact, case-sensitive match.
     */
    public List<String> kidsAppPackages = new ArrayList<>();

    @Override
    public void onReceive(final Context context, Intent intent) {
        appPrefs =new PrefsStore();
        // Target of the shortcut is SplashActivity with ACTION_MAIN; this intent is wrapped inside
        // the install request built next rather than started here.
        Intent shortcutIntent = new Intent(context, SplashActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // The request uses the launcher shortcut extras: the intent to start, a fixed label and an
        // icon resource.
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "HelloWorldShortcut");
        // fromContext ties the icon resource to this app's package, so the launcher loads app_icon
        // from this package and not from its own.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.app_icon);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // A launcher that handles this action adds the shortcut; one that does not simply ignores
        // the broadcast.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // Asks the launcher not to create a second copy of the shortcut, which matters because
        // this request is sent on every broadcast the receiver gets.
        addIntent.putExtra("duplicate", false);
        // sendBroadcast returns at once and no result is read, so onReceive continues whether or
        // not any launcher acted on the request.
        context.sendBroadcast(addIntent);
        // Read again from getInstance before either branch touches the lists, even though the
        // field initializer already did the same.
        appState = FingerprintHelper.getInstance();


        // Only first-time installs enter. An update of an existing package also sends
        // PACKAGE_ADDED, but with EXTRA_REPLACING set to true. Skipping that case keeps an updated
        // app from being appended to the lists again. A null action falls through to the removal
        // test, which rejects it too.
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // The data string has the form package:<name>. Splitting on the colon and taking the
            // last piece gives the bare name: package:com.example.game becomes com.example.game. A
            // string with no colon is kept whole.
            String packageName = intent.getDataString();
            String[] packageNamenewinstall = packageName.split(":");
            String newInstalledApp= packageNamenewinstall[packageNamenewinstall.length - 1];
            // This app's own install is ignored, compared without regard to case; every later
            // install step, including the list checks, sits inside this test.
            if(!newInstalledApp.equalsIgnoreCase("com.briletia.child.lock.kids.parental.control.free")){

            // Query for every activity that shows in the app drawer. The new package is searched
            // for only among these, so a package with no launcher activity adds nothing to
            // appState.apps.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            final PackageManager pManager = context.getPackageManager();
            final List<ResolveInfo> apps = pManager.queryIntentActivities(
                    mainIntent, 0);
            // Second query, for HOME activities, collects the installed home launchers so they can
            // be kept out of appState.apps below.
            PackageManager packageManager = context.getPackageManager();
            Intent sub_intent = new Intent(Intent.ACTION_MAIN);
            sub_intent.addCategory(Intent.CATEGORY_HOME);
            final List<ResolveInfo> systemlauncherlist = packageManager.queryIntentActivities(sub_intent, 0);
            // Each HOME activity's package is appended with no duplicate check, so a launcher with
            // several HOME activities appears more than once. The settings package is left out of
            // this set, so a settings activity is never treated as a launcher here.
            for (ResolveInfo systemlauncher: systemlauncherlist) {
                if(!systemlauncher.activityInfo.packageName.equalsIgnoreCase("com.android.settings")){
                    launcherPackages.add(systemlauncher.activityInfo.packageName);
                }

            }
            // Linear scan over every launcher activity. There is no break after a match, so a
            // package that exposes two launcher activities yields two AppInfo entries with the
            // same package name.
            int size = apps.size();
            for(int i = 0; i<size; i++){
                ResolveInfo ri = apps.get(i);
                if (ri.activityInfo.packageName.equalsIgnoreCase(newInstalledApp)) {
                    // A null launch intent means the package cannot be started from the launcher,
                    // and the activity is then skipped without building an AppInfo.
                    Intent launchIntent = pManager.getLaunchIntentForPackage(ri.activityInfo.packageName);
                    if(launchIntent!=null) {
                        AppInfo app = new AppInfo();
                        // The label is loaded through the PackageManager, so it is the name the
                        // launcher shows. The AppInfo carries only this name and the package name.
                        app.name = ri.activityInfo.loadLabel(pManager).toString();
                        app.packageName = ri.activityInfo.packageName;
                        // The new app is recorded only when it is not the package held in
                        // appPrefs.rvapps, not the search app named below, and not a home
                        // launcher. It is also skipped when apps has not been created
                        // yet.
                        if(!app.packageName.equals(appPrefs.rvapps))
                        if(!ri.activityInfo.packageName.equals("com.google.android.googlequicksearchbox")){
                            if(!launcherPackages.contains(ri.activityInfo.packageName)){
                                if(appState.apps!=null)
                                    appState.apps.add(app);

                            }

                        }
                    }

                }

            }
            // Known kids' apps: a newly installed one of these goes to the allowed list, any other to the blocked list
            kidsAppPackages.add("com.briletia.abc.spelling.toddler.spell.phonics"); //kids educational game
            // This list is appended to the field on every qualifying install, and it holds
            // repeated names; the counting package, for one, is added three times. Repeats do not
            // change what contains returns, only the list's length.
            kidsAppPackages.add("com.briletia.numbers123.toddler.counting.tracing");
            kidsAppPackages.add("com.briletia.jigsaw.puzzles.kids");   //puzzle game
            kidsAppPackages.add("com.briletia.abc_kids_toddler_tracing_phonics");
            kidsAppPackages.add("com.briletia.shapes.colors.toddler");

            kidsAppPackages.add("com.briletia.math.kids.counting");
            kidsAppPackages.add("com.briletia.tap.blast.match3.puzzle");
            kidsAppPackages.add("com.briletia.child.lock.kids.parental.control.free");
            kidsAppPackages.add("com.briletia.gummy.paradise.drag.match");


            kidsAppPackages.add("com.google.android.apps.youtube.kids");
            kidsAppPackages.add("mobi.abcmouse.academy_goo");
            kidsAppPackages.add("com.mattel.barbiesparkleblastkids");
            kidsAppPackages.add("org.pbskids.gamesapp");
            kidsAppPackages.add("com.tocaboca.tocakitchen2");
            kidsAppPackages.add("com.briletia.abc_kids_toddler_tracing_phonics");
            kidsAppPackages.add("com.lego.bricksmore");
            kidsAppPackages.add("com.tutotoons.app.kikififipetbeautysalon.free");
            kidsAppPackages.add("com.pjmasks.moonlightheroes");
            kidsAppPackages.add("air.com.starfall.more");
            kidsAppPackages.add("org.pbskids.video");
            kidsAppPackages.add("com.nick.android.nickjr");
            kidsAppPackages.add("com.razmobi.monstertrucks2");
            kidsAppPackages.add("kr.co.smartstudy.babyshark_android_googlemarket");
            kidsAppPackages.add("com.sinyee.babybus.tailor");
            kidsAppPackages.add("com.sinyee.babybus.village");
            kidsAppPackages.add("com.orange.kidspiano.music.songs");
            kidsAppPackages.add("com.cocoplay.cocopuppy");
            kidsAppPackages.add("com.budgestudios.googleplay.MyLittlePonyRainbowRunners");
            kidsAppPackages.add("com.starfall.StarfallABCs");
            kidsAppPackages.add("se.appfamily.balloonpopfree");
            kidsAppPackages.add("com.nick.noggin");
            kidsAppPackages.add("com.budgestudios.BarbieMagicalFashion");
            kidsAppPackages.add("com.edujoy.masha.games");
            kidsAppPackages.add("com.pjmasks.timetobeahero");
            kidsAppPackages.add("com.briletia.shapes.colors.toddler");
            kidsAppPackages.add("com.Baby.Doll.House.Games.Girls.Vex");
            kidsAppPackages.add("com.jg.spongeminds.preschooldemo");
            kidsAppPackages.add("dk.spatifo.dublo");
            kidsAppPackages.add("com.peppapig.worldofpeppapig_g");
            kidsAppPackages.add("com.soundhousellc.preschoolfree");
            kidsAppPackages.add("com.kidgame.supermarket");

            kidsAppPackages.add("com.budgestudios.ThomasAndFriendsGoGoThomas");
            kidsAppPackages.add("com.aboutfun.kidspuzzles");
            kidsAppPackages.add("com.PSVStudio.BirthdayParty");
            kidsAppPackages.add("com.bubadu.mybabycare");
            kidsAppPackages.add("com.lego.duplo.trains");
            kidsAppPackages.add("com.edujoy.Baby_puzzles");
            kidsAppPackages.add("com.briletia.math.kids.counting");
            kidsAppPackages.add("com.briletia.jigsaw.puzzles.kids"); //Jigsaw kids game
            kidsAppPackages.add("com.bubadu.supermarket");
            kidsAppPackages.add("com.gameloft.android.ANMP.GloftPOHM");
            kidsAppPackages.add("com.androbaby.firstwordsforbaby");
            kidsAppPackages.add("com.foofoo.tracing");
            kidsAppPackages.add("al.trigonom.zahlenschreiben");
            kidsAppPackages.add("com.bimiboo.playandlearn");
            kidsAppPackages.add("com.binibambini.abc");
            kidsAppPackages.add("com.sesame.apps.elmocalls.android");
            kidsAppPackages.add("com.hippo.AirportProfession");
            kidsAppPackages.add("com.pjmasks.web");
            kidsAppPackages.add("com.Kinsane.KinToons_HairSalon");
            kidsAppPackages.add("com.disney.docmcstuffinsbaby_goo");
            kidsAppPackages.add("com.tutotoons.app.kikififihalloweensalon.free");
            kidsAppPackages.add("com.SensoryPlayApps.SensoryFishFree");
            kidsAppPackages.add("com.taptaptales.cailloudaygamesforkids");
            kidsAppPackages.add("com.forqan.tech.Jobs");
            kidsAppPackages.add("com.iabuzz.Doctor");
            kidsAppPackages.add("com.budgestudios.HelloKittyLunchBox");
            kidsAppPackages.add("com.lernin.app");
            kidsAppPackages.add("com.PSVGamestudio.HippoSnake");
            kidsAppPackages.add("com.tocaboca.tocacity");
            kidsAppPackages.add("com.tocaboca.tocahospital");
            kidsAppPackages.add("org.pbskids.dtigerexploreneighborhood");
            kidsAppPackages.add("com.tocaboca.tocaoffice");
            kidsAppPackages.add("com.tocaboca.tocaafterschool");
            kidsAppPackages.add("com.binibambini.Mini");
            kidsAppPackages.add("com.thup.lunchbox");
            kidsAppPackages.add("org.pbskids.dtgrrificfeelings");
            kidsAppPackages.add("air.org.pbskids.danieltigerpottyapp");
            kidsAppPackages.add("com.intellijoy.android.reading");
            kidsAppPackages.add("com.tocaboca.tocatown");
            kidsAppPackages.add("mytown.hotel");
            kidsAppPackages.add("net.pluginmedia.pawpatrolflyer");
            kidsAppPackages.add("com.nightanddaystudios.games.peekaboobarn");
            kidsAppPackages.add("com.seven2.pawapp2");
            kidsAppPackages.add("mytown.preschool");
            kidsAppPackages.add("com.tribeplay.pandarestaurant2");
            kidsAppPackages.add("cz.cfc.androidgp.sightwords");
            kidsAppPackages.add("mytown.mall");
            kidsAppPackages.add("se.filimundus.briorailway");
            kidsAppPackages.add("mytown.grandparents");
            kidsAppPackages.add("com.sagosago.RoadTrip.googleplay");
            kidsAppPackages.add("com.pbs.danieltiger_day_and_night_android");
            kidsAppPackages.add("com.playhome");
            kidsAppPackages.add("com.peppapig.holiday");
            kidsAppPackages.add("com.tocaboca.tocapetdoctor");
            kidsAppPackages.add("com.playhome.school");
            kidsAppPackages.add("mytown.museum");
            kidsAppPackages.add("com.sagosago.Babies.googleplay");
            kidsAppPackages.add("com.tocaboca.tocatrain");
            kidsAppPackages.add("com.sagosago.PetCafe.googleplay");
            kidsAppPackages.add("org.pbskids.wildkrattsrunner");
            kidsAppPackages.add("mytown.garage");
            kidsAppPackages.add("com.mtvn.ShimmerShineGenie_google");
            kidsAppPackages.add("au.com.metro.dwjr.boffos");
            kidsAppPackages.add("mytown.beautycontest");
            kidsAppPackages.add("com.sagosago.Construction.googleplay");
            kidsAppPackages.add("com.imayi.jurassicdig");
            kidsAppPackages.add("com.sevenacademy.wordland");
            kidsAppPackages.add("com.drpanda.school");
            kidsAppPackages.add("mytown.daycare");
            kidsAppPackages.add("com.imayi.traindriver");
            kidsAppPackages.add("com.playhome.stores");
            kidsAppPackages.add("com.learningtouch.bobbooksrm1");
            kidsAppPackages.add("com.peppapig.themepark");
            kidsAppPackages.add("com.mtvn.pawpatrolgooglehan");
            kidsAppPackages.add("com.oceanhouse_media.bookgreeneggsandham_app");
            kidsAppPackages.add("com.tommo.nggpepj1");
            kidsAppPackages.add("com.imayi.truckdriver");
            kidsAppPackages.add("com.sagosago.City.googleplay");
            kidsAppPackages.add("com.playdatedigital.potatohead");
            kidsAppPackages.add("air.yaycom.emergencytrucks");
            kidsAppPackages.add("com.babyshusher.android");
            kidsAppPackages.add("com.foxandsheep.animaldoctor");
            kidsAppPackages.add("com.kevinbradford.games.firstgradefullvpp");
            kidsAppPackages.add("com.sagosago.Farm.googleplay");
            kidsAppPackages.add("com.mtvn.blazegoogleHD");
            kidsAppPackages.add("com.budgestudios.googleplay.BarbieDreamhouse");
            kidsAppPackages.add("com.prodigygame.prodigy");
            kidsAppPackages.add("com.google.android.apps.youtube.kids" );
            kidsAppPackages.add("com.gonoodle.gonoodle");
            kidsAppPackages.add("com.facebook.talk");
            kidsAppPackages.add("com.YovoGames.dentist");
            kidsAppPackages.add("com.mattel.barbiesparkleblastkids");
            kidsAppPackages.add("org.pbskids.gamesapp");
            kidsAppPackages.add("com.tocaboca.tocakitchen2");
            kidsAppPackages.add("com.lego.bricksmore");
            kidsAppPackages.add("com.tutotoons.app.kikififipetbeautysalon.free");
            kidsAppPackages.add("com.boomerang.boomerangapp");
            kidsAppPackages.add("com.pjmasks.moonlightheroes");
            kidsAppPackages.add("com.cec.skateuniverse");
            kidsAppPackages.add("com.YovoGames.hair");
            kidsAppPackages.add("air.com.starfall.more");
            kidsAppPackages.add("com.cocoplay.sweet.bakery");
            kidsAppPackages.add("org.pbskids.video");
            kidsAppPackages.add("air.com.winkypinky.babybellabraidedhairsalon");
            kidsAppPackages.add("com.lego.superheroes.dccomicsmightymicros");
            kidsAppPackages.add("com.razmobi.monstertrucks2");
            kidsAppPackages.add("com.budgestudios.HelloKittyNailSalon");
            kidsAppPackages.add("com.YovoGames.babycare");
            kidsAppPackages.add("com.tabtale.unicorn.food");
            kidsAppPackages.add("com.lego.ninjago.rideninja");
            kidsAppPackages.add("com.brainpop.brainpopjuniorandroid");
            kidsAppPackages.add("kr.co.smartstudy.babyshark_android_googlemarket");
            kidsAppPackages.add("com.orange.kidspiano.music.songs");
            kidsAppPackages.add("com.doodlejoy.studio.kidsdoojoy");
            kidsAppPackages.add("com.lego.friends.heartlake");
            kidsAppPackages.add("com.YovoGames.doctorVet");
            kidsAppPackages.add("com.abcya.android.games");
            kidsAppPackages.add("com.cocoplay.cocopuppy");
            kidsAppPackages.add("com.budgestudios.googleplay.MyLittlePonyRainbowRunners");
            kidsAppPackages.add("com.starfall.StarfallABCs");
            kidsAppPackages.add("com.hasbro.beybladesenterprise");
            kidsAppPackages.add("com.lego.creator.creatorislands");
            kidsAppPackages.add("com.sinyee.babybus.shopping");
            kidsAppPackages.add("com.nick.noggin");
            kidsAppPackages.add("com.budgestudios.BarbieMagicalFashion");
            kidsAppPackages.add("com.edujoy.masha.games");
            kidsAppPackages.add("com.pjmasks.timetobeahero");
            kidsAppPackages.add("com.briletia.shapes.colors.toddler");
            kidsAppPackages.add("com.jg.spongeminds.preschooldemo");
            kidsAppPackages.add("com.Baby.Doll.House.Games.Girls.Vex");
            kidsAppPackages.add("com.sinyee.babybus.care");
            kidsAppPackages.add("br.com.tapps.donotdisturb");

            kidsAppPackages.add("com.soundhousellc.preschoolfree");
            kidsAppPackages.add("com.kidgame.supermarket");

            kidsAppPackages.add("com.cocoplay.erpetvet");
            kidsAppPackages.add("com.happymeal.mcplay");
            kidsAppPackages.add("com.lego.city.my_city2");
            kidsAppPackages.add("com.cocoplay.cakemaker");

            kidsAppPackages.add("com.budgestudios.ThomasAndFriendsGoGoThomas");
            kidsAppPackages.add("com.aboutfun.kidspuzzles");
            kidsAppPackages.add("com.PSVStudio.BirthdayParty");
            kidsAppPackages.add("com.bubadu.mybabycare");
            kidsAppPackages.add("com.cocoplay.cocorockstar");
            kidsAppPackages.add("air.com.sierravistasoftware.SightWordsSB1");
            kidsAppPackages.add("com.briletia.math.kids.counting");
            kidsAppPackages.add("org.xtramath.mathfacts");
            kidsAppPackages.add("com.tocaboca.tocalab");
            kidsAppPackages.add("mycity.home");

            kidsAppPackages.add("com.tocaboca.tocacity");

            kidsAppPackages.add("com.tocaboca.tocahospital");
            kidsAppPackages.add("com.tocaboca.tocahairsalon3");
            kidsAppPackages.add("com.tocaboca.tocapets");
            kidsAppPackages.add("com.mtvn.sbmigoogleplay");

            kidsAppPackages.add("com.tocaboca.tocaoffice");

            kidsAppPackages.add("com.tocaboca.tocaafterschool");
            kidsAppPackages.add("com.vitotechnology.StarWalk2");
            kidsAppPackages.add("com.binibambini.Mini");
            kidsAppPackages.add("com.tocaboca.tocalifefarm");
            kidsAppPackages.add("com.tocaboca.tocamysteryhouse");
            kidsAppPackages.add("mytown.airport");
            kidsAppPackages.add("mytown.friendshouse");
            kidsAppPackages.add("com.turner.b10runner");
            kidsAppPackages.add("mytown.hauntedhouse");
            kidsAppPackages.add("com.intellijoy.android.reading");
            kidsAppPackages.add("mytown.hospital");
            kidsAppPackages.add("com.tocaboca.tocalabplants");
            kidsAppPackages.add("mytown.amusementpark");
            kidsAppPackages.add("com.tocaboca.tocastable");
            kidsAppPackages.add("mytown.hotel");
            kidsAppPackages.add("mytown.school");
            kidsAppPackages.add("edu.terc.zoombinis");



            kidsAppPackages.add("mytown.street");
            kidsAppPackages.add("com.scholastic.ISPYSpookyNight");

            kidsAppPackages.add("com.seven2.pawapp2");
            kidsAppPackages.add("mytown.preschool");
            kidsAppPackages.add("com.tribeplay.pandarestaurant2");
            kidsAppPackages.add("mytown.wedding");
            kidsAppPackages.add("com.tocaboca.tocanature");
            kidsAppPackages.add("cz.cfc.androidgp.sightwords");
            kidsAppPackages.add("mytown.mall");
            kidsAppPackages.add("com.tocaboca.tocabuild");
            kidsAppPackages.add("mytown.grandparents");
            kidsAppPackages.add("com.playhome");
            kidsAppPackages.add("wonderland.mermaid");
            kidsAppPackages.add("com.tocaboca.tocamini");
            kidsAppPackages.add("com.playhome.school");
            kidsAppPackages.add("mytown.museum");
            kidsAppPackages.add("com.mtvn.SBminigame");
            kidsAppPackages.add("com.november31.mathflashcardsFull");
            kidsAppPackages.add("com.maelstrom.KindySightWords");
            kidsAppPackages.add("com.tocaboca.tocatrain");


            kidsAppPackages.add("mytown.beach");
            kidsAppPackages.add("mytown.spa");
            kidsAppPackages.add("mytown.pets");
            kidsAppPackages.add("org.pbskids.wildkrattsrunner");
            kidsAppPackages.add("mytown.garage");
            kidsAppPackages.add("com.suntex.game24");
            kidsAppPackages.add("mylittleprincess.castle");
            kidsAppPackages.add("mytown.farm");
            kidsAppPackages.add("com.playhome.hospital");
            kidsAppPackages.add("org.spalding.phonograms");


            kidsAppPackages.add("mytown.stores");
            kidsAppPackages.add("com.chevol.spellingmonster");
            kidsAppPackages.add("au.com.metro.dwjr.boffos");


            kidsAppPackages.add("com.classdojo.android");
            kidsAppPackages.add("com.budgestudios.googleplay.BarbieDreamhouse");
            kidsAppPackages.add("com.duolingo");
            kidsAppPackages.add("com.candyrufusgames.survivalcrafttrial");
            kidsAppPackages.add("com.ea.games.r3_na");
            kidsAppPackages.add("com.prodigygame.prodigy");
            kidsAppPackages.add("com.mtvn.loudhouseapp");
            kidsAppPackages.add("com.gonoodle.gonoodle");
            kidsAppPackages.add("no.mobitroll.kahoot.android");
            kidsAppPackages.add("com.facebook.talk" );
            kidsAppPackages.add("com.YovoGames.dentist");
            kidsAppPackages.add("com.disney.datg.videoplatforms.android.watchdc");
            kidsAppPackages.add("com.no.color");

            kidsAppPackages.add("solitaire.card.games.klondike.solitaire.classic.free");    //solitaire game
            kidsAppPackages.add("com.creative.sandbox.number.drawning.coloring");
            kidsAppPackages.add("mahjong.games.mahjong.classic.free");


            kidsAppPackages.add("com.nickonline.android.nickapp");
            kidsAppPackages.add("air.com.rosettastone.mobile.CoursePlayer");


            kidsAppPackages.add("com.kooapps.pictowordandroid");

            kidsAppPackages.add("com.greenteagames.dogracing3d");
            kidsAppPackages.add("com.getepic.Epic");
            kidsAppPackages.add("com.gameloft.android.ANMP.GloftDMHM");

            kidsAppPackages.add("com.mindcandy.popjam");
            kidsAppPackages.add("com.bandainamcoent.google.pacralph");


            kidsAppPackages.add("com.boomerang.boomerangapp");

            kidsAppPackages.add("com.tutotoons.app.sweetbabygirlcleanup5.free");

            kidsAppPackages.add("com.no.draw.color.by.number");


            kidsAppPackages.add("com.cec.skateuniverse");
            kidsAppPackages.add("com.YovoGames.hair");
            kidsAppPackages.add("com.cocoplay.sweet.bakery");
            kidsAppPackages.add("com.learninga_z.onyourown");
            kidsAppPackages.add("com.pianotiles.battle.mode.free");
            kidsAppPackages.add("air.com.winkypinky.babybellabraidedhairsalon");
            kidsAppPackages.add("com.edujoy.Word_Search");
            kidsAppPackages.add("com.hutchgames.hotwheels");

            kidsAppPackages.add("com.lego.superheroes.dccomicsmightymicros");
            kidsAppPackages.add("sandbox.art.sandbox");
            kidsAppPackages.add("com.best.wordsearch.free");   //word search

            kidsAppPackages.add("balls.arcademaker.bricks.breaker.brounce.ballz.puzzle");
            kidsAppPackages.add("com.heliosinteractive.ben10");


            kidsAppPackages.add("com.YovoGames.babycare");
            kidsAppPackages.add("com.tabtale.unicorn.food");
            kidsAppPackages.add("com.lego.ninjago.rideninja");
            kidsAppPackages.add("com.playmobil.ghostbusters");
            kidsAppPackages.add("com.WildWorks.AnimalJamPlayWild");
            kidsAppPackages.add("com.sandbox.coloring.numbercoloring.game.free");   //number coloring game
            kidsAppPackages.add("com.crazybuzz.toypopcubes.free");
            kidsAppPackages.add("com.colorjoy.Learn.to.draw.glow.cartoon");
            kidsAppPackages.add("smellymoo.sand");
            kidsAppPackages.add("com.tutotoons.app.animalhairsalonaustralia.free");
            kidsAppPackages.add("com.giantssoftware.fs14");
            kidsAppPackages.add("com.disney.emojimatch_goo");
            kidsAppPackages.add("com.androbaby.game2048");
            kidsAppPackages.add("com.doodlejoy.studio.kidsdoojoy");
            kidsAppPackages.add("air.com.moviestarplanet.roboblastplanet");
            kidsAppPackages.add("com.lego.friends.heartlake");
            kidsAppPackages.add("com.YovoGames.doctorVet");
            kidsAppPackages.add("com.bilkon.easypiano");  //easy piano
            kidsAppPackages.add("com.tutotoons.app.kikififipetfriends.free");
            kidsAppPackages.add("com.mojang.minecraftpe");
            kidsAppPackages.add("org.xtramath.mathfacts");
            kidsAppPackages.add("com.giantssoftware.fs18.google");
            kidsAppPackages.add("com.candyrufusgames.survivalcraft2");

            kidsAppPackages.add("com.wb.goog.legojurassicworld");
            kidsAppPackages.add("mycity.home");

            kidsAppPackages.add("com.turner.ttgfigures2");

            kidsAppPackages.add("com.adriaandejongh.hiddenfolks");
            kidsAppPackages.add("com.disney.WMW");

            kidsAppPackages.add("com.exozet.android.catan");   //catan game
            kidsAppPackages.add("com.tocaboca.tocaboo");
            kidsAppPackages.add("com.turner.cardwars");
            kidsAppPackages.add("com.tocaboca.tocapets");
            kidsAppPackages.add("com.mtvn.sbmigoogleplay");

            kidsAppPackages.add("com.wb.lego.tcs");
            kidsAppPackages.add("com.giantssoftware.fs16");
            kidsAppPackages.add("com.wb.lego.marvel");





            kidsAppPackages.add("com.vitotechnology.StarWalk2");
            kidsAppPackages.add("com.wb.goog.legohp1");

            kidsAppPackages.add("com.tocaboca.tocavacation");
            kidsAppPackages.add("com.freecloud.StackTheStates");
            kidsAppPackages.add("com.turner.ttgfigures");
            kidsAppPackages.add("com.vocabulary.app");
            kidsAppPackages.add("com.astragon.cs2014");
            kidsAppPackages.add("com.wb.goog.lnjgo");
            kidsAppPackages.add("com.tocaboca.tocaschool");
            kidsAppPackages.add("com.classicalconversations.tutorials.cycle1");
            kidsAppPackages.add("com.tocaboca.tocamysteryhouse");
            kidsAppPackages.add("com.wb.goog.lbbg");
            kidsAppPackages.add("com.disney.castleofillusion_goo");
            kidsAppPackages.add("mytown.airport");
            kidsAppPackages.add("mytown.friendshouse");
            kidsAppPackages.add("com.turner.stevenrpg");
            kidsAppPackages.add("com.turner.b10runner");
            kidsAppPackages.add("mytown.hauntedhouse");

            kidsAppPackages.add("mytown.hospital");

            kidsAppPackages.add("com.turner.atskisafari");
            kidsAppPackages.add("mytown.amusementpark");
            kidsAppPackages.add("com.tocaboca.tocastable");
            kidsAppPackages.add("mytown.school");
            kidsAppPackages.add("edu.terc.zoombinis");
            kidsAppPackages.add("mytown.street");
            kidsAppPackages.add("com.singlecellsoftware.sandpremium");
            kidsAppPackages.add("com.hamsteroncoke.zenge");
            kidsAppPackages.add("com.cateater.stopmotionstudiopro");
            kidsAppPackages.add("com.hamsteroncoke.scalak");
            kidsAppPackages.add("mytown.wedding");
            kidsAppPackages.add("com.tocaboca.blocks");
            kidsAppPackages.add("com.TGSoftware.NoteRush");
            kidsAppPackages.add("com.wb.goog.legobdc");
            kidsAppPackages.add("com.candyrufusgames.survivalcraft");

            kidsAppPackages.add("wonderland.mermaid");
            kidsAppPackages.add("com.gobit.burgershop2.premium");

            kidsAppPackages.add("com.Polyculture.Prune");
            kidsAppPackages.add("com.mtvn.SBminigame");
            kidsAppPackages.add("com.freecloud.StackTheStates2");
            kidsAppPackages.add("com.november31.mathflashcardsFull");
            kidsAppPackages.add("mindware.mindgamespro");
            kidsAppPackages.add("com.tocaboca.hairsalon2");


            kidsAppPackages.add("mytown.beach");



                // If the scan above appended the new app, its entry is at the end of apps, so the
                // search runs from the last index down and stops at the first match. Example: with
                // 40 older entries and the new one at index 40, the first step matches. If nothing
                // was appended, an older entry with the same name may match instead, or nothing
                // happens.
                if(appState.apps!=null && appState.apps.size()>0) {
                    for(int i=appState.apps.size()-1; i>=0; i--) {
                        if (appState.apps.get(i).packageName.equalsIgnoreCase(newInstalledApp)) {
                            // A listed package is added to lockedApps in memory and passed by name
                            // to addLockedApp for storage. Any other package only goes to
                            // unlockedApps, which is not stored here. Both branches break, so only
                            // one entry is sorted per install even when two launcher activities
                            // added two.
                            if (kidsAppPackages.contains(appState.apps.get(i).packageName)) {
                                appState.lockedApps.add(appState.apps.get(i));
                                // Only the package name is stored; the AppInfo itself lives only
                                // in the in-memory list.
                                appPrefs.addLockedApp(context, appState.apps.get(i).packageName);
                                break;

                            } else {
                                appState.unlockedApps.add(appState.apps.get(i));
                                break;

                            }
                        }
                    }

                }

                // The package goes to addInstalledApp only when getInstalledApps returns a
                // non-null list that lacks it, so repeated broadcasts for one package leave a
                // single entry. A null list means nothing is recorded. The getter is called once
                // for each of the two tests.
                if(appPrefs.getInstalledApps(context)!=null) {
                    if (!appPrefs.getInstalledApps(context).contains(newInstalledApp)) {
                        appPrefs.addInstalledApp(context, newInstalledApp);
                    }
                }
        }
        } else if (intent.getAction() != null && intent.getAction().equals("android.intent.action.PACKAGE_FULLY_REMOVED")) {
            // Same package:<name> parsing as in the install branch; the last piece after the colon
            // is the bare package name.
            String packageName = intent.getDataString();
            String[] packageNamenewun = packageName.split(":");
            String newUnistalledApp = packageNamenewun[packageNamenewun.length - 1];
            // Removing this app itself is skipped here too, compared without regard to case.
            if (!newUnistalledApp.equalsIgnoreCase("com.briletia.child.lock.kids.parental.control.free")) {

                // Each of the three lists is searched from the end and loses at most one entry,
                // the last match. If the install path added two entries for one package, one of
                // them stays in apps after this.
                if (appState.apps != null && appState.apps.size() != 0) {
                    for (int i = appState.apps.size() - 1; i >= 0; i--) {
                        if (appState.apps.get(i).packageName.equalsIgnoreCase(newUnistalledApp)) {
                            // Removing by index and then breaking at once means the shift of later
                            // elements never disturbs the loop's index.
                            appState.apps.remove(i);
                            break;
                        }
                    }
                }

                // lockedApps is cleared of the package the same way, so the in-memory locked set
                // agrees with the stored one edited below.
                if (appState.lockedApps != null && appState.lockedApps.size() != 0) {
                    for (int i = appState.lockedApps.size() - 1; i >= 0; i--) {
                        if (appState.lockedApps.get(i).packageName.equalsIgnoreCase(newUnistalledApp)) {
                            appState.lockedApps.remove(i);
                            break;
                        }
                    }
                }
                // unlockedApps has no size check, but an empty list skips the loop because the
                // start index is then -1.
                if (appState.unlockedApps != null) {
                    for (int i = appState.unlockedApps.size()-1; i >= 0; i--) {
                        if (appState.unlockedApps.get(i).packageName.equalsIgnoreCase(newUnistalledApp)) {
                            appState.unlockedApps.remove(i);
                            break;
                        }
                    }
                }


                // The stored locked list is changed only if it contains the package. It is then
                // fetched again, the name is removed with remove(Object), which drops the first
                // equal string, and the list is written back with saveLockedApps. This match is
                // case-sensitive, unlike the in-memory searches above.
                if(appPrefs.getLockedApps(context)!=null) {
                    if (appPrefs.getLockedApps(context).contains(newUnistalledApp)) {
                        // ps is a second reference to the same appPrefs object, not a new store.
                        PrefsStore ps = appPrefs;
                        ArrayList<String> restrictPersistingApps = ps.getLockedApps(context);
                        if (restrictPersistingApps != null) {
                            restrictPersistingApps.remove(newUnistalledApp);
                            ps.saveLockedApps(context, restrictPersistingApps);
                        }
                    }

                }


            }
        }
    }
}
