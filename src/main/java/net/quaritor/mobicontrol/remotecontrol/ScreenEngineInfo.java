package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;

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
		return (new NativeScreenEngineWrapper.CorrectedScreenInfo(engine)).getBitsPerPixel();
	}
}
