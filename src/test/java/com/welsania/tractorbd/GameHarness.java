/*
 * Drives the running game for tests. start launches it on a daemon thread through
 * DesktopLauncher.start and waits for its first frames. Every later helper reaches the game
 * through call, which posts work to the render thread and blocks for the result, so screens, input
 * and reads happen between frames. Input is faked either by calling the current InputProcessor
 * directly or by moving the real pointer, and frames and waitFor pace the tests by the frame
 * counter.
 */
package com.welsania.tractorbd;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.welsania.tractorbd.model.MovingElement;
import com.welsania.tractorbd.screens.StartScreen;
import com.welsania.tractorbd.desktop.DesktopLauncher;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the game as the launcher starts it, in a window of the display the tests run under, with an
 * ActionResolver that counts ad requests. Preferences go to a temporary home folder. One game per
 * test JVM.
 */
public final class GameHarness
{
    /**
     * Also serves as the resolver: each ad request adds one, so tests compare the value before and
     * after an action.
     */
    public static final AtomicInteger adRequests = new AtomicInteger();
    private static Thread thread;

    private GameHarness() {}

    public static synchronized void start() throws Exception
    {
        // A second start in the same JVM returns at once and reuses the game already running.
        if (thread != null)
            return;
        System.setProperty("user.home", Files.createTempDirectory("tractor-home").toString());
        // DesktopLauncher.start blocks until the window closes, so it gets its own thread. Being a
        // daemon lets the JVM end with the window still open. The method reference serves as the
        // ActionResolver.
        thread = new Thread(() -> DesktopLauncher.start(adRequests::incrementAndGet), "game");
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + 30000;
        // Gdx.graphics is null until the backend is set up; reaching frame 2 means create has run
        // and frames are being drawn. Gives up after 30 s.
        while (Gdx.graphics == null || Gdx.graphics.getFrameId() < 2) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the game window did not open");
            Thread.sleep(20);
        }
    }

    /** Starts the game and waits for the start screen that follows the splash. */
    public static void startAtStartScreen() throws Exception
    {
        start();
        // The splash lasts about two seconds, well inside this 10 s wait.
        waitFor(() -> game().getScreen() instanceof StartScreen, 10000);
    }

    /** Runs the task on the game's thread between two frames and returns its result. */
    public static <T> T call(Callable<T> task) throws Exception
    {
        // Must not be called from the game thread itself: get would wait for a runnable that only
        // that thread can run. A failing task comes back as an ExecutionException, and a task not
        // run within 30 s raises a TimeoutException.
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                // Catching Throwable, not just Exception, lets assertion errors in the task reach
                // the caller instead of leaving the future open until the timeout.
                result.completeExceptionally(t);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    public static void run(Runnable task) throws Exception
    {
        call(() -> {
            task.run();
            return null;
        });
    }

    public static Game game()
    {
        // The listener is the Tractor that the launcher was given, which extends Game.
        return (Game) Gdx.app.getApplicationListener();
    }

    public static Screen screen() throws Exception
    {
        return call(() -> game().getScreen());
    }

    public static void show(Screen screen) throws Exception
    {
        // setScreen calls hide on the old screen and show on the new one, so it runs on the game
        // thread.
        run(() -> game().setScreen(screen));
    }

    /** Resizes a screen twice and checks that the stages of the earlier sizes, with their batches and shaders, are let go. */
    public static void resizeKeepsOneStage(Screen screen) throws Exception
    {
        // Each SpriteBatch built without a shader of its own makes a managed ShaderProgram, so
        // every Stage that makes its own batch adds one to this count.
        int shaders = call(ShaderProgram::getNumManagedShaderPrograms);
        run(() -> {
            // Two resizes: if each one replaced the stage without disposing the old one, a count
            // of 3 would become 5. An equal count means each old stage was let go.
            screen.resize(1280, 720);
            screen.resize(1280, 720);
        });
        if (call(ShaderProgram::getNumManagedShaderPrograms) != shaders)
            throw new AssertionError(screen.getClass().getSimpleName() + " keeps the stages of earlier sizes");
    }

    public static Preferences prefs()
    {
        return Gdx.app.getPreferences("data");
    }

    public static void frames(int count) throws Exception
    {
        // Read on the game thread. Example: at frame 100 with count 3, the wait ends once the id
        // reaches 103, or fails after 60 s.
        long target = call(() -> Gdx.graphics.getFrameId()) + count;
        waitFor(() -> Gdx.graphics.getFrameId() >= target, 60000);
    }

    /** Polls the condition on the game's thread, once a frame, until it holds or time runs out. */
    public static void waitFor(BooleanSupplier condition, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        // Each check is posted to the game thread, so the condition reads fields between frames,
        // never in the middle of render. The 5 ms sleep only spaces the posts.
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached in " + millis + " ms");
            Thread.sleep(5);
        }
    }

    /** Presses or releases a key through the current input processor. */
    public static void key(int keycode, boolean down) throws Exception
    {
        // Calls the processor directly, with no OS event involved; there must be a current
        // processor.
        run(() -> {
            if (down)
                Gdx.input.getInputProcessor().keyDown(keycode);
            else
                Gdx.input.getInputProcessor().keyUp(keycode);
        });
    }

    /** Touches the window at x, y (pixels, y down) through the current input processor. */
    public static void touch(int x, int y, boolean down) throws Exception
    {
        run(() -> {
            // Uses pointer 0 and button 0, the left button, as a single first touch.
            if (down)
                Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
            else
                Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
        });
    }

    public static void tap(int x, int y) throws Exception
    {
        touch(x, y, true);
        // Two frames between press and release let render see the pressed state before the release
        // arrives.
        frames(2);
        touch(x, y, false);
    }

    /** Taps the middle of a sprite placed in the 1280x720 virtual space (y up). */
    public static void tap(Sprite sprite) throws Exception
    {
        // Example: a sprite at 100, 50 sized 200x80 has its middle at 200, 90 and is tapped at
        // window 200, 630. This holds only while window pixels equal virtual units, as in the
        // 1280x720 window.
        int x = (int) (sprite.getX() + sprite.getWidth() / 2), y = (int) (sprite.getY() + sprite.getHeight() / 2);
        tap(x, 720 - y);
    }

    public static void tap(Actor actor) throws Exception
    {
        // Computed on the game thread, where the actor's position may be changing.
        Vector2 middle = call(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        tap((int) middle.x, 720 - (int) middle.y);
    }

    /** Clicks the real mouse on the middle of a sprite of the 1280x720 virtual space. */
    public static void click(Sprite sprite) throws Exception
    {
        // Same y flip as tap(Sprite). The three frames give render time to see the pressed mouse
        // before the release.
        int x = (int) (sprite.getX() + sprite.getWidth() / 2), y = 720 - (int) (sprite.getY() + sprite.getHeight() / 2);
        mouse(x, y, true);
        frames(3);
        mouse(x, y, false);
    }

    public static MovingElement tractor(int body, int wheels, int roof, int exhaust)
    {
        // Only the four part types are set.
        MovingElement tractor = new MovingElement();
        tractor.setBodyType(body);
        tractor.setWheelType(wheels);
        tractor.setRoofType(roof);
        tractor.setExhaustType(exhaust);
        return tractor;
    }

    /** Reads a field that the game keeps to its own package. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name)
    {
        // Starts at the runtime class, so a subclass field hides one of the same name further up.
        // Fields of any visibility are found.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    try {
                        return (T) field.get(owner);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new IllegalArgumentException("no field " + name);
    }

    /** Presses the real mouse at x, y of the window, for code that polls Gdx.input.isTouched. */
    public static void mouse(int x, int y, boolean down) throws Exception
    {
        // Runs an external command that moves the real pointer and presses or releases button 1,
        // and waits for the command to exit before returning.
        new ProcessBuilder("xdotool", "mousemove", String.valueOf(x), String.valueOf(y), down ? "mousedown" : "mouseup", "1")
                .inheritIO().start().waitFor();
    }
}
