/*
 * A saved player location: coordinates, facing angles and dimension identifier.
 */
package se.zalsatro.matssethome;

public record HomePosition(
    double x,
    double y,
    double z,
    float yaw,
    float pitch,
    String dimension
) {
}
