/*
 * Checks the position interpolator and the rotation deformer against small hand-worked numbers.
 * The two helpers set every field through setValue, so observers fire as they would for any
 * caller. Each test then calls update or deform and compares the output with values traced by
 * hand.
 */
package sylalin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The position interpolator and the rotation deformer.
 */
public class AnimationTest {

    /**
     * Only sets the fields; value stays uninterpolated until the caller runs update.
     */
    static PositionInterpolator interpolator(float[] keys, float[] positions, float fraction) {
        PositionInterpolator interpolator = new PositionInterpolator();
        interpolator.key.setValue(keys);
        interpolator.keyValue.setValue(positions);
        interpolator.fraction.setValue(fraction);
        return interpolator;
    }

    static RotationDefChannel quarterTurnAboutZ(float weight) {
        RotationDefChannel channel = new RotationDefChannel();
        channel.weight.setValue(weight);
        channel.center.setValue(new float[] {1, 0, 0});
        // The axis (0, 0, 2) is not of unit length, yet the tests expect the same turn as about
        // (0, 0, 1).
        channel.rotation.setValue(new float[] {0, 0, 2, (float) (Math.PI / 2)});
        return channel;
    }

    @Test
    public void interpolatesAPositionAndTellsTheObservers() {
        PositionInterpolator interpolator = interpolator(new float[] {0, 1}, new float[] {0, 0, 0, 4, 8, 0}, 0.25f);
        final Object[] told = new Object[1];
        interpolator.value.addFieldObserver(new FieldObserver() {
            public void onFieldChange(Field field, Object info) {
                told[0] = info;
            }
        }, "info");
        interpolator.update();
        // A quarter of the way from (0, 0, 0) to (4, 8, 0) is (1, 2, 0).
        assertArrayEquals(new float[] {1, 2, 0}, interpolator.value.value, 1e-6f);
        // The info given at registration arrives, which shows update stores value through
        // setValue.
        assertEquals("info", told[0]);
    }

    @Test
    public void fractionsOutsideTheKeysAndMissingValues() {
        float[] positions = {1, 1, 1, 4, 8, 0};
        PositionInterpolator interpolator = interpolator(new float[] {0.5f, 1}, positions, 0f);
        interpolator.update();
        // Fraction 0 lies before the first key 0.5, so the output is the first position.
        assertArrayEquals(new float[] {1, 1, 1}, interpolator.value.value, 0f);
        interpolator.fraction.setValue(1.5f);
        interpolator.update();
        // Fraction 1.5 lies past the last key, so the output is the last position.
        assertArrayEquals(new float[] {4, 8, 0}, interpolator.value.value, 0f);

        interpolator = interpolator(new float[0], positions, 0.5f);
        interpolator.update();
        // With no keys the output is an empty array.
        assertEquals(0, interpolator.value.value.length);
        // fewer positions than keys
        interpolator = interpolator(new float[] {0, 1}, new float[] {1, 2, 3}, 0.5f);
        interpolator.update();
        // Three floats give one position for two keys, so the output is empty.
        assertEquals(0, interpolator.value.value.length);
    }

    @Test
    public void turnsVerticesAboutTheCenter() {
        float[] v = {2, 0, 0};
        quarterTurnAboutZ(1).deform(v);
        // (2, 0, 0) is 1 from the center (1, 0, 0); a quarter turn counterclockwise about +z makes
        // that offset (0, 1, 0), giving (1, 1, 0).
        assertArrayEquals(new float[] {1, 1, 0}, v, 1e-6f);
    }

    @Test
    public void modifiedIndicesAndWeightsChooseTheTurn() {
        RotationDefChannel channel = quarterTurnAboutZ(2);
        channel.modifiedCoordIndex.setValue(new int[] {1});
        channel.weights.setValue(new float[] {0.5f});
        float[] v = {2, 0, 0, 2, 0, 0};
        channel.deform(v);
        // Only vertex 1 is listed; its weight 0.5 times the channel weight 2 gives the full
        // quarter turn expected, and vertex 0 stays put.
        assertArrayEquals(new float[] {2, 0, 0, 1, 1, 0}, v, 1e-6f);

        // one weight a vertex without modifiedCoordIndex
        channel = quarterTurnAboutZ(1);
        // One weight for each vertex: 0 leaves vertex 0 and 1 turns vertex 1.
        channel.weights.setValue(new float[] {0, 1});
        v = new float[] {2, 0, 0, 2, 0, 0};
        channel.deform(v);
        assertArrayEquals(new float[] {2, 0, 0, 1, 1, 0}, v, 1e-6f);

        // weight 0 or angle 0
        float[] before = v.clone();
        quarterTurnAboutZ(0).deform(v);
        channel = quarterTurnAboutZ(1);
        channel.rotation.setValue(new float[] {0, 0, 1, 0});
        channel.deform(v);
        // A zero tolerance requires both calls to leave v exactly as it was.
        assertArrayEquals(before, v, 0f);
    }
}
