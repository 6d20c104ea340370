/*
 * Make is a fixed set of vehicle makes. The constant names are Java identifiers, so spaces and
 * punctuation are dropped, as in AlfaRomeo and MercedesBenz.
 */
package com.ralveto.triplog.domain;

/**
 * Ordinals follow declaration order, so adding a constant in the middle shifts every ordinal after
 * it. Skoda and Škoda are two distinct constants with different names and ordinals.
 */
public enum Make {Abarth, AC, Acura, Aixam, AlfaRomeo, AMGeneral, ArmstrongSiddeley, ASIA,
    AstonMartin, Audi, Austin, AustinHealey, Bedford, Bentley, BMW, Bolwell, Borgward,
    Bufori, Bugatti, Buick, BYD, Cadillac, Caterham, Chery, Chevrolet, Chrysler,
    Citroen, Dacia, Daewoo, Daihatsu, Daimler, Datsun, Detomaso, Dodge, Eagle, Elfin,
    Eunos, Ferrari, Fiat, Ford, Freightliner, FPV, Genesis, Geo, GMC, Greatwall, Haulmark,
    Hicom, Hillman, Hino, Holden, Honda, HSV, HUMMER, Hyundai, Infiniti, Inokom, International,
    Isuzu, Iveco, Jaguar, Jeep, Jensen, Kia, Kenworth, Koenigsegg, Lamborghini, Lancia, LandRover,
    Lexus, Leyland, Lincoln, Lotus, Mack, Mahindra, Maserati, Maybach, Mazda, MercedesBenz, Mercury,
    MG, Mini, Mitsubishi, MitsubishiFuso, Morgan, Morris, Navistar, Naza, Nissan, Oldsmobile,Opel,
    Panoz, Perodua, Peterbilt, Peugeot, Plymouth, Polaris, Pontiac, Porsche, Proton,
    RangeRover, Renault, Riley, Roadstar, RollsRoyce, Rover, Saab, Saturn, Scion, Seat, Shelby, Skoda, SMART,
    Ssangyong, Sterling, Studebaker, Subaru, Suzuki, TATA, TDCars, Tesla, Toyota, Triumph, Vauxhall, Volkswagen, Volvo, VPG,
    Wabash, Wartburg, WesternStar, Westfield, Wiesmann, Winnebago, Wolseley, ZETA, Škoda
}
