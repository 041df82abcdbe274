/*
 * Locates a pole tip on the ground from tilted survey readings, each modelled as a TiltPoint
 * circle with a plane centre, radius, height and azimuth. circleIntersectionPoints solves two
 * circles by plane geometry into arrays the caller supplies, and both public solvers build on it.
 * intersectTwoCircles uses each reading's azimuth to choose one of the two candidates, while
 * intersectThreeCircles picks the mutually closest candidates of the three pairs and averages
 * them. Both write the plane result and the mean height into the given xyhCoord only on success.
 * The class holds no state, so a new instance per call is enough.
 */
package com.pellatec.survey.record;

import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.xyhCoord;

public class CircleIntersector {
    /**
     * Returns 1 when the circles do not meet, 2 when the two azimuths do not agree on one
     * candidate, and 3 after writing the chosen point to outXyh; on 1 and 2 outXyh is left
     * untouched.
     */
    public int intersectTwoCircles(TiltPoint tiltPoint1, TiltPoint tiltPoint2, xyhCoord outXyh) {
        double[] inters1 = new double[2];
        // Pre-filled with NaN so that a touching result, which writes only the first array, can be
        // told apart from a two-point one.
        double[] inters2 = {Double.NaN, Double.NaN};
        boolean hasIntersect = circleIntersectionPoints(tiltPoint1, tiltPoint2, inters1, inters2);
        if (!hasIntersect) {
            return 1;
        }

        // Bearings from each candidate to each circle's centre; below, each is compared with the
        // azimuth recorded at that circle, and the true point gives the smaller difference at both
        // circles.
        double angle1 = GeoMath.azimuth(inters1[0], inters1[1], tiltPoint1.x, tiltPoint1.y);
        double angle2 = GeoMath.azimuth(inters2[0], inters2[1], tiltPoint1.x, tiltPoint1.y);
        double angle3 = GeoMath.azimuth(inters1[0], inters1[1], tiltPoint2.x, tiltPoint2.y);
        double angle4 = GeoMath.azimuth(inters2[0], inters2[1], tiltPoint2.x, tiltPoint2.y);

        // Each difference is taken the short way round, 0 to 180: 359 against 1 is 2, not 358.
        double deltaAngle1 = Math.abs(Math.IEEEremainder(tiltPoint1.azimuth - angle1, 360));
        double deltaAngle2 = Math.abs(Math.IEEEremainder(tiltPoint1.azimuth - angle2, 360));
        double deltaAngle3 = Math.abs(Math.IEEEremainder(tiltPoint2.azimuth - angle3, 360));
        double deltaAngle4 = Math.abs(Math.IEEEremainder(tiltPoint2.azimuth - angle4, 360));

        double intersectX = 0;
        double intersectY = 0;
        double intersectH = 0;

        // Both circles must favour the same candidate; a split or a tie returns 2. Touching
        // circles leave inters2 unwritten (NaN), and their one point is taken.
        if (Double.isNaN(inters2[0]) || (deltaAngle1 < deltaAngle2) && ((deltaAngle3 < deltaAngle4))) {
            intersectX = inters1[0];
            intersectY = inters1[1];
        } else if ((deltaAngle1 > deltaAngle2) && ((deltaAngle3 > deltaAngle4))) {
            intersectX = inters2[0];
            intersectY = inters2[1];
        } else {
            // Example: differences of 3 and 170 at the first circle but 160 and 5 at the second
            // disagree and land here; equal differences at either circle do too.
            return 2;// 角度偏差太大，结果报废，重新采
        }

        // Height is the mean of the two readings, e.g. 10.2 and 10.4 give 10.3; the float literal
        // is widened to double, so no precision is lost.
        intersectH = (tiltPoint1.height + tiltPoint2.height) / 2.0f;

        outXyh.setDx(intersectX);
        outXyh.setDy(intersectY);
        outXyh.setDh(intersectH);

        return 3;
    }

    /**
     * 求三个圆点的交点坐标
     */
    public boolean intersectThreeCircles(TiltPoint tiltPoint1, TiltPoint tiltPoint2, TiltPoint tiltPoint3, xyhCoord outXyh) {

        // Each pair of circles yields candidates a and b; for a touching pair only a is written.
        double[] inters12a = new double[2];
        double[] inters12b = new double[2];
        double[] inters13a = new double[2];
        double[] inters13b = new double[2];
        double[] inters23a = new double[2];
        double[] inters23b = new double[2];
        boolean hasIntersect12 = circleIntersectionPoints(tiltPoint1, tiltPoint2, inters12a, inters12b);
        boolean hasIntersect13 = circleIntersectionPoints(tiltPoint1, tiltPoint3, inters13a, inters13b);
        boolean hasIntersect23 = circleIntersectionPoints(tiltPoint2, tiltPoint3, inters23a, inters23b);
        // A single pair that does not meet fails the whole solve and leaves outXyh unchanged.
        if (hasIntersect12 && hasIntersect13 && hasIntersect23) {
            double distance13a, distance13b, distance23a, distance23b;
            // mind1 measures how close candidate a of pair 1-2 comes to any candidate of the other
            // two pairs; mind2 below does the same for candidate b. The smaller of the two marks
            // the point all three circles share.
            distance13a = GeoMath.distance(inters12a[0], inters12a[1], inters13a[0], inters13a[1]);
            distance13b = GeoMath.distance(inters12a[0], inters12a[1], inters13b[0], inters13b[1]);
            distance23a = GeoMath.distance(inters12a[0], inters12a[1], inters23a[0], inters23a[1]);
            distance23b = GeoMath.distance(inters12a[0], inters12a[1], inters23b[0], inters23b[1]);

            double mind1 = Math.min(Math.min(distance13a, distance13b), Math.min(distance23a, distance23b));

            double distancea13a, distancea13b, distancea23a, distancea23b;
            distancea13a = GeoMath.distance(inters12b[0], inters12b[1], inters13a[0], inters13a[1]);
            distancea13b = GeoMath.distance(inters12b[0], inters12b[1], inters13b[0], inters13b[1]);
            distancea23a = GeoMath.distance(inters12b[0], inters12b[1], inters23a[0], inters23a[1]);
            distancea23b = GeoMath.distance(inters12b[0], inters12b[1], inters23b[0], inters23b[1]);

            double mind2 = Math.min(Math.min(distancea13a, distancea13b), Math.min(distancea23a, distancea23b));

            double intersectX = 0;
            double intersectY = 0;
            double intersectH = 0;

            // Example: if 12a lies 0.01 from 13b while 12b is at least 3.0 from every other
            // candidate, the a branch runs; then from pairs 1-3 and 2-3 the candidate nearer 12a
            // joins it. On any tie the b candidate is taken.
            if (mind1 < mind2) {
                intersectX += inters12a[0];
                intersectY += inters12a[1];

                if (distance13a < distance13b) {
                    intersectX += inters13a[0];
                    intersectY += inters13a[1];
                } else {
                    intersectX += inters13b[0];
                    intersectY += inters13b[1];
                }

                if (distance23a < distance23b) {
                    intersectX += inters23a[0];
                    intersectY += inters23a[1];
                } else {
                    intersectX += inters23b[0];
                    intersectY += inters23b[1];
                }
            } else {
                intersectX += inters12b[0];
                intersectY += inters12b[1];

                if (distancea13a < distancea13b) {
                    intersectX += inters13a[0];
                    intersectY += inters13a[1];
                } else {
                    intersectX += inters13b[0];
                    intersectY += inters13b[1];
                }

                if (distancea23a < distancea23b) {
                    intersectX += inters23a[0];
                    intersectY += inters23a[1];
                } else {
                    intersectX += inters23b[0];
                    intersectY += inters23b[1];
                }
            }
            // The three chosen points, one from each pair, are averaged so that a small
            // disagreement between the circles is spread evenly; height is the plain mean of the
            // three readings.
            intersectX /= 3.0f;
            intersectY /= 3.0f;
            intersectH = (tiltPoint1.height + tiltPoint2.height + tiltPoint3.height) / 3.0f;

            outXyh.setDx(intersectX);
            outXyh.setDy(intersectY);
            outXyh.setDh(intersectH);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 求两个倾斜圆的交点，无交点时返回 false
     */
    public boolean circleIntersectionPoints(TiltPoint tiltPoint1, TiltPoint tiltPoint2, double[] outInters1, double[] outInters2) {
        double center1x = tiltPoint1.x;
        double center2x = tiltPoint2.x;
        double center1y = tiltPoint1.y;
        double center2y = tiltPoint2.y;
        double radius1 = tiltPoint1.radius;
        double radius2 = tiltPoint2.radius;

        double distance = pointDistance(center1x, center1y, center2x, center2y);

        // Coincident circles share infinitely many points, so they are reported as having none.
        if (nearlyEqual(center1x, center2x) && nearlyEqual(center1y, center2y) && nearlyEqual(radius1, radius2)) {
            return false;
        }

        // Disjoint circles (d > r1 + r2) and nested circles (d < |r1 - r2|) share no point.
        if (distance > (radius1 + radius2) || distance < Math.abs(radius1 - radius2)) {
            return false;
        }

        // Touching within 1e-9: the single point lies on the centre line at radius1 from centre 1.
        if (nearlyEqual(distance, (radius1 + radius2)) || nearlyEqual(distance, Math.abs(radius1 - radius2))) {
            if (nearlyEqual(distance, (radius1 + radius2))) { // 两圆外切
                if (nearlyEqual(center1x, center2x) && !nearlyEqual(center1y, center2y)) {
                    if (center1y > center2y) {
                        outInters1[0] = center2x;
                        outInters1[1] = center1y - radius1;
                        center1x = center2x;
                    } else {
                        outInters1[0] = center2x;
                        outInters1[1] = center1y + radius1;
                        center1x = center2x;
                    }
                } else if (!nearlyEqual(center1x, center2x) && nearlyEqual(center1y, center2y)) {
                    if (center1x > center2x) {
                        outInters1[0] = center1x - radius1;
                        outInters1[1] = center2y;
                        center1y = center2y;
                    } else {
                        outInters1[0] = center1x + radius1;
                        outInters1[1] = center2y;
                        center1y = center2y;
                    }
                } else if (!nearlyEqual(center1x, center2x) && !nearlyEqual(center1y, center2y)) {
                    double k = (center1y - center2y) / (center1x - center2x);
                    double k_per = -1.0f / k;
                    // External touch: step radius1 from centre 1 toward centre 2, e.g. centres
                    // (0,0) and (3,4) with r1 = 2 and d = 5 give (1.2, 1.6).
                    outInters1[0] = center1x + radius1 * (center2x - center1x) / distance;
                    outInters1[1] = center1y + radius1 * (center2y - center1y) / distance;
                }
            } else if (nearlyEqual(distance, Math.abs(radius1 - radius2))) {// 两圆内切
                if (nearlyEqual(center1x, center2x) && !nearlyEqual(center1y, center2y)) {
                    if (radius1 > radius2) {
                        if (center1y > center2y) {
                            outInters1[0] = center2x;
                            outInters1[1] = center1y - radius1;
                            center1x = center2x;
                        } else {
                            outInters1[0] = center2x;
                            outInters1[1] = center1y + radius1;
                            center1x = center2x;
                        }
                    } else {
                        if (center1y > center2y) {
                            outInters1[0] = center2x;
                            outInters1[1] = center1y + radius1;
                            center1x = center2x;
                        } else {
                            outInters1[0] = center2x;
                            outInters1[1] = center1y - radius1;
                            center1x = center2x;
                        }
                    }
                } else if (!nearlyEqual(center1x, center2x) && nearlyEqual(center1y, center2y)) {
                    if (radius1 > radius2) {
                        if (center1x > center2x) {
                            outInters1[0] = center1x - radius1;
                            outInters1[1] = center2y;
                            center1y = center2y;
                        } else {
                            outInters1[0] = center1x + radius1;
                            outInters1[1] = center2y;
                            center1y = center2y;
                        }
                    } else {
                        if (center1x > center2x) {
                            outInters1[0] = center1x + radius1;
                            outInters1[1] = center2y;
                            center1y = center2y;
                        } else {
                            outInters1[0] = center1x - radius1;
                            outInters1[1] = center2y;
                            center1y = center2y;
                        }
                    }

                } else if (!nearlyEqual(center1x, center2x) && !nearlyEqual(center1y, center2y)) {
                    double k = (center1y - center2y) / (center1x - center2x);
                    double k_per = -1.0f / k;
                    // Internal touch: when circle 1 is the larger, the point lies toward centre 2,
                    // otherwise away from it, because the smaller circle meets the larger one on
                    // the side facing away from the larger centre.
                    outInters1[0] = center1x + radius1 * (center1x - center2x) / (radius1 > radius2 ? -distance : distance);
                    outInters1[1] = center1y + radius1 * (center1y - center2y) / (radius1 > radius2 ? -distance : distance);
                }
            }
        }
        if (distance < (radius1 + radius2) && distance > Math.abs(radius1 - radius2)) { // 两圆相交
            if (nearlyEqual(center1x, center2x) && !nearlyEqual(center1y, center2y)) {
                // 两圆x相等
                double px = center2x;
                // py is the foot of the common chord on the centre line: centre 1 plus a = (r1² -
                // r2² + d²) / 2d along the unit direction to centre 2. l is the half chord,
                // sqrt(r1² - a²).
                double py = (center2y - center1y) * (radius1 * radius1 - radius2 * radius2 + distance * distance)
                              / (distance * (2.0f * distance)) + center1y;
                double l = Math.sqrt(radius1 * radius1 - (px - center2x) * (px - center2x) - (py - center1y) * (py - center1y));
                outInters1[0] = px - l;
                outInters1[1] = py;
                outInters2[0] = px + l;
                outInters2[1] = py;
            } else if (!nearlyEqual(center1x, center2x) && nearlyEqual(center1y, center2y)) {
                // 两圆y相等
                double px = (center2x - center1x) * (radius1 * radius1 - radius2 * radius2 + distance * distance)
                              / (distance * (2.0f * distance)) + center1x;
                double py = center2y;
                double l = Math.sqrt(radius1 * radius1 - (px - center1x) * (px - center1x) - (py - center2y) * (py - center2y));
                outInters1[0] = px;
                outInters1[1] = py - l;
                outInters2[0] = px;
                outInters2[1] = py + l;
            } else if (!nearlyEqual(center1x, center2x) && !nearlyEqual(center1y, center2y)) {
                double k = (center2y - center1y) / (center2x - center1x);
                double k_per = -1.0f / k;
                // Same foot-of-chord construction. Here l is the x offset along the chord, whose
                // slope is k_per, so the half chord is divided by sqrt(1 + k_per²). Example:
                // centres (0,0) and (2,2), both of radius 2, give px = py = 1, a squared half
                // chord of 2, k_per = -1 and l = 1, hence (0,2) and (2,0).
                double px = (center2x - center1x) * (radius1 * radius1 - radius2 * radius2 + distance * distance)
                              / (distance * (2.0f * distance)) + center1x;
                double py = (px - center1x) * k + center1y;
                double l = Math.sqrt((radius1 * radius1 - (px - center1x) * (px - center1x) - (py - center1y) * (py - center1y))
                                       / (1.0f + k_per * k_per));
                outInters1[0] = px - l;
                outInters1[1] = (outInters1[0] - px) * k_per + py;
                outInters2[0] = px + l;
                outInters2[1] = (outInters2[0] - px) * k_per + py;
            }
        }
        // Reached only past the early false returns, so the distance here lies between |r1 - r2|
        // and r1 + r2.
        return true;
    }

    public double pointDistance(double p0_x, double p0_y, double p1_x, double p1_y) {
        return Math.sqrt((Math.pow((p1_x - p0_x), 2) + Math.pow((p1_y - p0_y), 2)));
    }

    public boolean nearlyEqual(double v1, double v2) {
        // The tolerance is absolute and ignores magnitude, so 1000.0 and 1000.0000000005 count as
        // equal.
        return Math.abs(v1 - v2) < 1E-9;
    }
}
