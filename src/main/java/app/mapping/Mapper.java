/*
 * Converts one MapInput into a MapOutput through a single method.
 */
package app.mapping;

import output.MapOutput;

import input.MapInput;

public interface Mapper {
   MapOutput map(MapInput value);
}
