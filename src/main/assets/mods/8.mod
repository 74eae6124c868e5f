Mod 8 data file
