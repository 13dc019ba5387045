/*
 * Speed and weight ratings, each between 20 and 100, for three variants of each of four tractor
 * parts. BuildScreen1 doubles the body ratings into target bar lengths in px, so body1Speed 95
 * grows a bar to 190 px. The fields are mutable statics, not final constants, so a change is seen
 * by every reader.
 */
package com.welsania.tractorbd.model;

public class PartsValues
{
    //body
    public static float body1Speed = 95;
    public static float body1Weight =60;

    public static float body2Speed = 30;
    public static float body2Weight =40;

    public static float body3Speed = 80;
    public static float body3Weight =90;

    //wheels
    public static float tyre1Speed = 20;
    public static float tyre1Weight =30;

    public static float tyre2Speed = 20;
    public static float tyre2Weight =80;

    public static float tyre3Speed = 90;
    public static float tyre3Weight =100;

    //roof
    public static float roof1Speed = 70;
    public static float roof1Weight =50;

    public static float roof2Speed = 100;
    public static float roof2Weight =100;

    public static float roof3Speed = 50;
    public static float roof3Weight =80;

    //exhaust
    public static float exhaust1Speed = 50;
    public static float exhaust1Weight =20;

    public static float exhaust2Speed = 30;
    public static float exhaust2Weight =60;

    public static float exhaust3Speed = 100;
    public static float exhaust3Weight =70;


}
