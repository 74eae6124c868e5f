Mod 7 data file
