package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.content.res.Configuration;

import net.quaritor.display.DisplayRotationProvider;

/**
 * Wrapper to fetch screen params from native lib
 */
public class ScreenEngineInfo extends DisplayRotationProvider {
    private final NativeScreenEngineWrapper engine;

    public ScreenEngineInfo(Context ctx, NativeScreenEngineWrapper engine) {
        super(ctx);
        this.engine = engine;
    }

    @Override
    public int getWidth() {
       return (new NativeScreenEngineWrapper.CorrectedScreenInfo(engine)).getCorrectedWidth2();
    }

    @Override
    public int getHeight() {
       return (new NativeScreenEngineWrapper.CorrectedScreenInfo(engine)).getCorrectedHeight2();
    }

	@Override
	public int getOrientation() {
		final NativeScreenEngineWrapper.CorrectedScreenInfo info = new NativeScreenEngineWrapper.CorrectedScreenInfo(engine);
		return info.getCorrectedWidth2() > info.getCorrectedHeight2() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}
}
