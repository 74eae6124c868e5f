Mod 3 data file
